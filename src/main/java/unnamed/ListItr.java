/*
 * Forward-only java.util.Iterator over a LinkedNodeList that keeps only the cell to return next.
 * remove unlinks the cell just before that one, and changes made outside the iterator are caught
 * through modCount.
 */
package unnamed;

final class ListItr implements java.util.Iterator {

  ListItr(LinkedNodeList list, ListCell next)
    {
      this.next=next;
      this.list=list;
      expectedMod=list.modCount;
    }

  public final boolean hasNext()
    {
      checkMod();
      return next != null;
    }

  public final void remove()
    {
      checkMod();
      // canRemove allows one remove after each next.
      if (!canRemove)
        throw new IllegalStateException();
      canRemove=false;
      // The last returned cell is the one before next. When next is null, that cell is the tail.
      if (next == null) {
        if (list.tail != null) {
          list.unlink(list.tail);
          expectedMod=list.modCount;
          return;
        }
        throw new IllegalStateException();
      }
      if (next.prev != null) {
        list.unlink(next.prev);
        expectedMod=list.modCount;
        return;
      }
      throw new IllegalStateException();
    }

  public final Object next()
    {
      checkMod();
      if (this.next != null) {
        final Object o=(this.next).value;
        this.next = (this.next).next;
        canRemove=true;
        return o;
      }
      throw new java.util.NoSuchElementException();
    }

  private final void checkMod()
    {
      if (expectedMod != list.modCount)
        throw new java.util.ConcurrentModificationException();
    }

  private int expectedMod;

  private boolean canRemove;

  private ListCell next;

  private final LinkedNodeList list;
}
