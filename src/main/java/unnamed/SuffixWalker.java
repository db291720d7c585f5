/*
 * Cursor2 over the incoming arcs of one Node2, following nextIn and prevIn from firstIn or lastIn.
 * current and getArc both return the Arc itself, and node becomes null past either end.
 */
package unnamed;

class SuffixWalker implements ArcCursorSource {
  public boolean hasCurrent()
    {
      return (node != null);
    }

  public void moveNext()
    {
      node = node.nextIn;
    }

  public void movePrev()
    {
      node = node.prevIn;
    }

  public void moveFirst()
    {
      node = tree.firstIn;
    }

  public void moveLast()
    {
      node = tree.lastIn;
    }

  public Object current()
    {
      return node;
    }

  Arc node;
  private final Node2 tree;

  SuffixWalker(final Node2 tree)
    {
      this.tree = tree;
      node = tree.firstIn;
    }
  
  public final Arc getArc() { return node; }
  
}
