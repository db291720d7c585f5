/*
 * Cursor2 over a LinkedNodeList that steps along the cells' next and prev links, starting at the
 * head. Moving past either end leaves node null, and hasCurrent then turns false.
 */
package unnamed;

public class ListCursor implements Cursor2 {
  private ListCell node;

  private final LinkedNodeList list;

  protected ListCursor(final LinkedNodeList list)
    {
      this.list=list;
      moveFirst();
    }

  public final boolean hasCurrent()
    {
      return (node != null);
    }

  /**
   * Requires a current cell. Once node is null, calling moveNext, movePrev or current throws
   * NullPointerException.
   */
  public final void moveNext()
    {
      node=node.next;
    }

  public final void movePrev()
    {
      node=node.prev;
    }

  public final void moveFirst()
    {
      node = list.headNode();
    }

  public final void moveLast()
    {
      node = list.tailNode();
    }

  public final Object current()
    {
      return node.value;
    }

}
