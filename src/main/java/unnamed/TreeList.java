package unnamed;

/**
 * A LinkedNodeList that holds Node2 values, with typed accessors.
 */
public final class TreeList extends LinkedNodeList implements Bucket {
  public TreeList() { }

  public TreeList(final TreeCursor otherCursor, final ValueReader filter)
    {
      super(otherCursor, filter);
    }

  public TreeList(Node2[] trees)
    {
      for (int i=0; i<trees.length; ++i) {
        this.addLast(trees[i]);
      }
    }

  public final TreeCursor cursor2() {
    return new TreeListCursor(this);
  }

  /**
   * On an empty list head is null, so this throws NullPointerException. last() and takeFirst() do
   * the same.
   */
  public final Node2 first()
    {
      return (Node2) (this.head.value);
    }

  public final Node2 last()
    {
      return (Node2) (this.tail.value);
    }

  public final Node2 takeFirst()
    {
      return (Node2) (pollFirst());
    }
  
  /**
   * Puts the node at the front of this list, so that popNode returns it next.
   */
  public final void pushNode(final Node2 node)
    {
      addFirst(node);
    }

  /**
   * Removes and returns the node at the front of this list, the one pushed last.
   */
  public final Node2 popNode()
    {
      return (Node2) pollFirst();
    }
  
  /**
   * Same as cursor2.
   */
  public final TreeCursor nodes()
    {
      return new TreeListCursor(this);
    }

  /**
   * Same as first.
   */
  public final Node2 getRoot()
    {
      return first();
    }
  
  /**
   * Same as first.
   */
  public final Node2 firstNode()
    {
      return first();
    }
  }
