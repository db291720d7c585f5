/*
 * java.util.ListIterator over a LinkedNodeList. nextNode is the cell that next returns and index
 * counts the cells before it. lastRet is the cell most recently returned by next or previous, and
 * it is what set and remove act on. Any change to the list not made through this iterator's own
 * remove or add changes modCount and makes the next call throw ConcurrentModificationException.
 */
package unnamed;

final class ListIter implements java.util.ListIterator {

  ListIter(LinkedNodeList listToAttach, int startIndex, ListCell initialCell)
    {
      list=listToAttach;
      index=startIndex;
      nextNode=initialCell;
      expectedMod=list.modCount;
    }

  private final void checkMod()
    {
      if (expectedMod != list.modCount) {
        throw new java.util.ConcurrentModificationException();
      }
    }

  public final boolean hasNext()
    {
      checkMod();
      return (nextNode != null);
    }

  public final boolean hasPrevious()
    {
      checkMod();
      // At the end there is a previous value exactly when the list is not empty. Elsewhere there
      // is one when the next cell has a predecessor.
      return ((nextNode == null && list.tail != null) || (nextNode != null && nextNode.prev != null));
    }

  public final Object next()
    {
      checkMod();
      if (this.nextNode != null) {
        final Object o=(this.nextNode).value;
        lastRet=this.nextNode;
        ++index;
        this.nextNode = (this.nextNode).next;
        return o;
      }
      throw new java.util.NoSuchElementException();
    }

  public final Object previous()
    {
      checkMod();
      // Stepping back from the end lands on the tail, which becomes lastRet.
      if (nextNode == null) {
        if ((nextNode=list.tail) != null) {
          lastRet=nextNode;
          --index;
          return nextNode.value;
        }
        else {
          throw new java.util.NoSuchElementException();
        }
      }
      else if (nextNode.prev != null) {
        nextNode=nextNode.prev;
        lastRet=nextNode;
        --index;
        return nextNode.value;
      }
      else {
        throw new java.util.NoSuchElementException();
      }
    }

  public final int previousIndex()
    {
      checkMod();
      return index-1;
    }

  public final int nextIndex()
    {
      checkMod();
      return index;
    }

  public final void remove()
    {
      checkMod();
      if (lastRet != null) {
        // If next was called last, lastRet sits just before nextNode, so one fewer cell precedes
        // the cursor. If previous was called last, lastRet is nextNode itself, so the cursor moves
        // on to the cell after it.
        if ((lastRet).next == nextNode) {
          --index;
        }
        else {
          nextNode=(lastRet).next;
        }
        list.unlink(lastRet);
        lastRet=null;
        // The iterator's own unlink bumped modCount, so the snapshot is refreshed to avoid a false
        // ConcurrentModificationException.
        expectedMod=list.modCount;
      }
      else {
        throw new java.lang.IllegalStateException();
      }
    }

  public final void add(final Object value)
    {
      checkMod();
      if (nextNode != null) {
        list.insertBefore(value, nextNode);
      }
      else {
        list.add(value);
      }
      expectedMod=list.modCount;
      // The new value sits before nextNode, so the index grows by one and a following next still
      // returns nextNode.
      ++index;
      lastRet=null;
    }

  public final void set(final Object value)
    {
      checkMod();
      // Replacing a value is not a structural change, so expectedMod stays as it is.
      if (lastRet != null) {
        (lastRet).value=value;
      }
      else {
        throw new java.lang.IllegalStateException();
      }
    }

  private int expectedMod;

  private ListCell nextNode;

  private ListCell lastRet;

  private int index;

  private LinkedNodeList list;

}
