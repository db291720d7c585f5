package unnamed;

import java.util.ArrayList;

/**
 * A list of runs laid out with one line height. The line height is not kept.
 */
public class
StyledNode
extends ArrayList
{
  public StyledNode(float leading)
  {
    // The leading argument is ignored.
    super();
  }
}
