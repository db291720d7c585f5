/*
 * Groups Selectors, with an optional class name and an optional name. getChildren walks the node's
 * own Selectors, gives the class name to the first one that has none, and applies the name as an
 * id when it starts with "#" or as a plain name otherwise. accept visits each Selector from
 * getChildren in turn.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final
class SelectorNode
extends StyledNode
implements PdfElement
{
  private String className = null;
  private String name = null;


  public SelectorNode()
  {
    super(16.0f);
  }


  public
  final
  boolean
  accept(NodeVisitor visitor)
  throws CloneNotSupportedException
  {
    try
    {
      Iterator iterator = this.getChildren().iterator();
      boolean single_style = false;
      if (this.name != null) single_style = this.name.startsWith("#");
      // getChildren has already given the class name to the first selector that has none
      boolean first = false;
      while (iterator.hasNext())
      {
        Selector selector = (Selector)iterator.next();
        if (this.className != null && first && !selector.hasClassName())
        {
          selector.setClassName(this.className);
          first = false;
        }
        // A "#" name sets the id again, minus the "#". A plain name is not applied in this method.
        if (single_style)
          selector.setId(this.name.substring(1));
        // The visitor's result is ignored. The method returns true unless a PdfExportException
        // stops the loop partway, which gives false.
        visitor.visit(selector);
      }
      return true;
    }
    catch (PdfExportException visit_exception)
    {
      return false;
    }
  }


  public
  final
  ArrayList
  getChildren()
  {
    // Each call changes the Selectors themselves, not copies, and returns a new list holding them.
    ArrayList answer = new ArrayList();
    Iterator iterator = this.iterator();
    boolean single_style = false;
    // Example: the name "#main" sets each selector's id to "main", while the name "main" calls
    // setName("main") on each.
    if (this.name != null) single_style = this.name.startsWith("#");
    // the class name goes to the first selector that has none
    boolean first = true;
    while (iterator.hasNext())
    {
      // The cast requires every item from this node's iterator to be a Selector.
      Selector selector = (Selector) iterator.next();
      if (this.className != null && first && !selector.hasClassName())
      {
        selector.setClassName(this.className);
        first = false;
      }
      if (single_style) selector.setId(this.name.substring(1));
      else if (this.name != null) selector.setName(this.name);
      answer.add(selector);
    }

    return answer;
  }


  public
  final
  int
  getKind()
  {
    return 17;
  }


  public
  final
  String
  getName()
  {
    return this.name;
  }
}
