/*
 * Cursor over one node's outgoing arcs, following the nextOut and prevOut links. It starts at the
 * first outgoing arc and is past the end once the current arc is null.
 */
package unnamed;

class OutArcWalker implements ArcCursorSource {
  public boolean hasCurrent()
    {
      return (node != null);
    }

  public void moveNext()
    {
      node = node.nextOut;
    }

  public void movePrev()
    {
      node = node.prevOut;
    }

  public void moveFirst()
    {
      node = tree.firstOut;
    }

  public void moveLast()
    {
      node = tree.lastOut;
    }

  public Object current()
    {
      return node;
    }

  Arc node;
  private final Node2 tree;

  OutArcWalker(Node2 tree)
    {
      this.tree = tree;
      this.node = tree.firstOut;
    }
  
  public final Arc getArc() { return node; }
  
}
