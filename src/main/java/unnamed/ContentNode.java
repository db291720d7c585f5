/*
 * BaseNode variant reporting kind 16 and laid out inline, not as a block.
 */
package unnamed;

public class
ContentNode
extends BaseNode
{
  public final int getKind()
  {
    return 16;
  }

  public final boolean isBlockLevel()
  {
    return false;
  }
}
