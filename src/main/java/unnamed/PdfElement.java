package unnamed;

import java.util.ArrayList;

/**
 * A node of the PDF element tree (boxes, cells, selector nodes, spacers). Not the layout-core
 * LayoutNode, which is a class of the graph layout.
 */
public interface PdfElement
{
  /**
   * Callers must handle or pass on CloneNotSupportedException.
   */
  boolean accept(NodeVisitor visitor) throws CloneNotSupportedException;

  int getKind();

  ArrayList getChildren();
}
