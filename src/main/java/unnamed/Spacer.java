package unnamed;

import java.util.ArrayList;

/**
 * An empty block with a line height; a cell without content gets one (kind 22).
 */
public final
class Spacer
extends StyledNode
implements PdfElement
{
  public Spacer(float leading)
  {
    super(leading);
  }


  public
  final
  boolean
  accept(NodeVisitor visitor)
  throws CloneNotSupportedException
  {
    try
    {
      return visitor.visit((PdfElement) this);
    }
    catch (PdfExportException exception)
    {
      return false;
    }
  }


  public
  final
  int
  getKind()
  {
    return 22;
  }


  public
  final
  ArrayList
  getChildren()
  {
    // A new list with this node's runs; changing it leaves the spacer as it is.
    return new ArrayList(this);
  }
}
