package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 A table cell that holds layout nodes.
*/
public
class Cell
extends Extent
implements PdfElement
{

  /**
   * Direct children only. getChildren returns their children, not these.
   */
  private ArrayList children = null;

  /**
   * The row of this cell.
   */
  private int row = -1;

  /**
   * The column of this cell.
   */
  private int column = -1;

  /**
   * The row span of this cell.
   */
  private int rowSpan = 1;

  /**
   * The column span of this cell.
   */
  private int columnSpan = 1;


  /**
   * The font size of this cell; NaN means the default.
   */
  private float fontSize = Float.NaN;

  private int maxWidth = Integer.MAX_VALUE;

  private boolean wrapping = false;

  private boolean nested = false;

  private boolean visible = true;

  private int alignment;

  private float weightFactor;


/**
 *  Constructs a cell object.
 */
  public Cell()
  {
    // Every cell starts at zero extent, with alignment -1 and weight factor 0.5.
    super(0.0f, 0.0f, 0.0f, 0.0f);
    this.setAlignment(-1);
    this.setWeightFactor(0.5f);
    this.children = new ArrayList();
  }


  public
  final
  boolean
  accept(NodeVisitor visitor)
  throws CloneNotSupportedException
  {
    try
    {
      // The cast makes the compiler pick the PdfElement form of visit.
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
    return 20;
  }


  /**
   * Returns each direct child's own children, flattened in order, so a child with no children adds
   * nothing. Use childIterator to reach the direct children.
   */
  public final ArrayList getChildren()
  {
    ArrayList list = new ArrayList();
    Iterator children = this.children.iterator();
    while (children.hasNext())
    {
      PdfElement element = (PdfElement) children.next();
      list.addAll(element.getChildren());
    }
    return list;
  }


  /**
   * Gets the row number for this cell.
   *
   @return       the row number
   */
  public
  final
  int
  getRow()
  {
    return this.row;
  }


  /**
   * Sets the number of the row this cell is part of.
   *
   @param       row       the number of the row
   */
  public
  final
  void
  setRow(int row)
  {
    this.row = row;
  }


  /**
   * Gets the column number of this cell.
   *
   @return       the column number
   */
  public
  final
  int
  getColumn()
  {
    return this.column;
  }


  /**
   * Sets the number of the column this cell is part of.
   *
   @param       column       the number of the column
   */
  public
  final
  void
  setColumn(int column)
  {
    this.column = column;
  }


  public final float getGap()
  {
    return 0;
  }


/**
 *  Sets the row span of this cell.
 *
@param       span       the new row span
 */
  public
  final
  void
  setRowSpan(int span)
  {
    this.rowSpan = span;
  }


  /**
 * Gets the row span of this cell.
 *
 @return     the row span
 */
  public
  final
  int
  getRowSpan()
  {
    return this.rowSpan;
  }


  /**
 * Sets the column span of this cell.
 *
 @param       span       the new column span
 */
  public
  final
  void
  setColumnSpan(int span)
  {
    this.columnSpan = span;
  }


  /**
   * Gets the column span of this cell.
   *
   @return     the column span
   */
  public
  final
  int
  getColumnSpan()
  {
    return this.columnSpan;
  }


  /**
 * Gets the font size of the cell, 16 when none is set.
 *
 @return     the font size
 */
  public
  final
  float
  getFontSize()
  {
    if (Float.isNaN(this.fontSize))
    {
      return 16f;
    }
    return this.fontSize;
  }


  public
  final
  int
  getMaxWidth()
  {
    return this.maxWidth;
  }


  public
  final
  String
  getText()
  {
    return null;
  }


  public
  final
  boolean
  isWrapping()
  {
    return false;
  }


  public
  final
  boolean
  isNested()
  {
    return false;
  }


  public
  final
  boolean
  isEditable()
  {
    return false;
  }


  public
  final
  boolean
  isVisible()
  {
    return this.visible;
  }


  public
  final
  void
  setAlignment(int alignment)
  {
    this.alignment = alignment;
  }


  public
  final
  void
  setWeightFactor(float weightFactor)
  {
    this.weightFactor = weightFactor;
  }


  public
  final
  Iterator
  childIterator()
  {
    return this.children.iterator();
  }


  final
  void
  ensureContent()
  {
    // An empty cell gets one Spacer(0.0f) child, so it never stays without content.
    if (this.children.size() == 0) this.children.add(new Spacer(0.0f));
  }


  public
  final
  boolean
  hasOnlySpacer()
  {
    // True only for exactly one child of kind 22; zero children or two or more give false.
    if (this.children.size() != 1) return false;
    if (((PdfElement)this.children.get(0)).getKind() != 22) return false;
    return true;
  }


  /**
   * Callers must not ask a cell for its size: all four dimension getters always throw
   * UnsupportedOperationException.
   */
  public final float getWidth()
  {
    throw new UnsupportedOperationException("Dimensions of a Cell can't be calculated. See the FAQ.");
  }

  public final float getHeight()
  {
    throw new UnsupportedOperationException("Dimensions of a Cell can't be calculated. See the FAQ.");
  }


  public final float getMinWidth()
  {
    throw new UnsupportedOperationException("Dimensions of a Cell can't be calculated. See the FAQ.");
  }


  public final float getMinHeight()
  {
    throw new UnsupportedOperationException("Dimensions of a Cell can't be calculated. See the FAQ.");
  }
} // Cell
