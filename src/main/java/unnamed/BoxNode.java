/*
 * Represents a block-level PdfElement with content and no children, reporting kind 29, holding an
 * index, an attribute map and four margins. A margin of NaN means unset: the raw getters return
 * NaN, while each ...OrDefault method puts the caller's value in its place. accept hands the node
 * to a visitor and turns a PdfExportException into false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final
class BoxNode
implements PdfElement
{
  private int index;
  private HashMap attributes;
  /**
   * NaN marks a margin as unset until setMargins is called; NaN can only be found with
   * Float.isNaN, not ==.
   */
  private float top = Float.NaN;
  private float right = Float.NaN;
  private float bottom = Float.NaN;
  private float left = Float.NaN;


  public BoxNode(BoxNode node)
  {
    super();
    this.attributes = new HashMap();
    this.index = node.index;
    // The copy shares its source's attribute map, so changes made through getAttributes show in
    // both nodes. The map built just above is dropped.
    this.attributes = node.attributes;
    this.top = node.top;
    this.right = node.right;
    this.bottom = node.bottom;
    this.left = node.left;
  }


  public
  final
  boolean
  accept(NodeVisitor visitor)
  throws CloneNotSupportedException
  {
    try
    {
      return visitor.visit(this);
    }
    catch (PdfExportException visit_exception)
    {
      // Any PdfExportException, including CancelVisitException, ends the visit with false.
      // CloneNotSupportedException still propagates to the caller.
      return false;
    }
  }


  public
  final
  int
  getKind()
  {
    return 29;
  }


  public
  final
  boolean
  hasContent()
  {
    return true;
  }


  public
  final
  boolean
  isBlockLevel()
  {
    return true;
  }


  public
  final
  ArrayList
  getChildren()
  {
    // Each call returns a new, empty list, so callers may change it freely.
    return new ArrayList();
  }


  public
  final
  void
  setMargins(float top, float right, float bottom, float left)
  {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }


  public
  final
  float
  getTop()
  {
    return this.top;
  }


  public
  final
  float
  getRight()
  {
    return this.right;
  }


  public
  final
  float
  getBottom()
  {
    return this.bottom;
  }


  public
  final
  float
  getLeft()
  {
    return this.left;
  }


  public
  final
  float
  topOrDefault(float defValue)
  {
    // Example: with top unset, topOrDefault(4f) returns 4; after setMargins(2f, 0f, 0f, 0f) it
    // returns 2.
    if (Float.isNaN(this.top)) return defValue;
    return this.top;
  }


  public
  final
  float
  rightOrDefault(float defValue)
  {
    if (Float.isNaN(this.right)) return defValue;
    return this.right;
  }


  public
  final
  float
  bottomOrDefault(float defValue)
  {
    if (Float.isNaN(this.bottom)) return defValue;
    return this.bottom;
  }


  public
  final
  float
  leftOrDefault(float defValue)
  {
    if (Float.isNaN(this.left)) return defValue;
    return this.left;
  }


  public
  final
  int
  getIndex()
  {
    return this.index;
  }


  public
  final
  String
  getTitle()
  {
    // The cast expects a String under "title". A missing key gives "" rather than null.
    String answer = (String) this.attributes.get("title");
    if (answer == null) answer = "";
    return answer;
  }


  public
  final
  String
  getContent()
  {
    String answer = (String) this.attributes.get("content");
    if (answer == null) answer = "";
    return answer;
  }


  public
  final
  HashMap
  getAttributes()
  {
    return this.attributes;
  }
}
