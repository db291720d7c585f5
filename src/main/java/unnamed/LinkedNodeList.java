/*
 * Doubly linked list of ListCell cells that serves both as a java.util.List and as a store whose
 * cells callers can hold, relink and move between lists. head, tail and count describe the chain,
 * and each structural edit bumps modCount, which ListIter and ListItr compare against to detect
 * changes made outside them. Index-based List methods find their cell through nodeAt, which walks
 * from whichever end is nearer. Value edits such as set and the sorts replace values inside
 * existing cells and leave modCount alone.
 */
package unnamed;

public class LinkedNodeList implements java.util.Collection,java.util.List {

  /**
   * Iterators only compare this for equality with their own copy, so the starting value has no
   * meaning of its own.
   */
  int modCount;

  public LinkedNodeList()
    {
      modCount=Integer.MIN_VALUE;
    }

  public LinkedNodeList(final Cursor2 otherCursor)
    {
      // Copies every value from the cursor's first position to its end. modCount is reset
      // afterwards, so the adds done while building leave no trace.
      for (otherCursor.moveFirst(); otherCursor.hasCurrent();
           otherCursor.moveNext())
        addLast(otherCursor.current());
      modCount=Integer.MIN_VALUE;
    }

  public LinkedNodeList(final Cursor2 otherCursor, final ValueReader filter)
    {
      for (otherCursor.moveFirst(); otherCursor.hasCurrent();
           otherCursor.moveNext()) {
        // Only values for which the filter's getBoolean returns true are kept.
        if (filter.getBoolean(otherCursor.current())) {
          addLast(otherCursor.current());
        }
      }
      modCount=Integer.MIN_VALUE;
    }

  /**
   * Returns the new cell so that the caller can later hand it to insertBefore, insertAfter or
   * unlink.
   */
  public final ListCell addFirst(final Object itemValue)
    {
      final ListCell n = newNode(itemValue);

      if (head == null) {
        tail=n;
        head=n;
      }
      else {
        head.prev=n;
        n.next=head;
        head=n;
      }

      ++count;
      ++modCount;
      return n;
    }

  public final ListCell addLast(final Object itemValue)
    {
      final ListCell n = newNode(itemValue);

      if (tail == null) {
        tail=n;
        head=n;
      }
      else {
        tail.next=n;
        n.prev=tail;
        tail=n;
      }

      ++count;
      ++modCount;
      return n;
    }

  /**
   * Appends the cell at the tail. Its links are cleared first, so stale links from another list
   * are dropped.
   */
  public final void linkLast(final ListCell node)
    {
      node.prev=null;
      node.next=null;

      if (tail == null) {
        tail=node;
        head=node;
      }
      else {
        tail.next=node;
        node.prev=tail;
        tail=node;
      }
      
      ++modCount;
      ++count;

    }

  /**
   * Puts the cell at the head.
   */
  public final void linkFirst(final ListCell node)
    {
      node.prev=null;
      node.next=null;

      if (head == null) {
        tail=node;
        head=node;
      }
      else {
        head.prev=node;
        node.next=head;
        head=node;
      }

      ++modCount;
      ++count;

    }

  public boolean add(final Object itemValue)
    {
      addLast(itemValue);
      return true;
    }

  /**
   * Values are copied into new cells, and the source is left unchanged. Since add always returns
   * true, the result is true exactly when other has at least one value.
   */
  public boolean addAll(final java.util.Collection other)
    {
      boolean modified=false;

      if (other instanceof LinkedNodeList) {
        for (ListCell node=((LinkedNodeList) other).head; node!=null; node=node.next) {
          if (add(node.value)) {
            modified=true;
          }
        }
      }
      else {
        final java.util.Iterator iter=other.iterator();
        while (iter.hasNext()) {
          if (add(iter.next())) {
            modified=true;
          }
        }
      }
      
      return modified;
    }

  /**
   * Starts at the cursor's current position rather than calling moveFirst, and leaves the cursor
   * past its end.
   */
  public final void addFromCursor(final Cursor2 source)
    {
      while (source.hasCurrent()) {
        addLast(source.current());
        source.moveNext();
      }
    }

  /**
   * A head pos goes to addFirst and a null pos means "at the end". Any other pos goes through
   * linkAfter, which puts the new cell between pos.prev and pos. For example, inserting v before y
   * in [x,y] gives [x,v,y].
   */
  public final ListCell insertBefore(final Object itemValue, final ListCell pos)
    {
      if (pos == head) {
        return addFirst(itemValue);
      }
      else if (pos == null) {
        return addLast(itemValue);
      }
      else {
        final ListCell node=newNode(itemValue);
        linkAfter(node, pos);
        return node;
      }
    }

  /**
   * For a pos other than null or head, the cell is linked between pos.prev and pos. A null pos or
   * the head goes through linkFirst, which places the cell at the head.
   */
  public final void linkAfter(final ListCell node, final ListCell pos)
    {
      if (pos == null) {
        linkFirst(node);
        return;
      }
      else if (pos == head) {
        linkFirst(node);
        return;
      }
      else if (tail == null) {
        node.prev=null;
        node.next=null;
        tail=node;
        head=node;
      }
      else {
        // pos is not the head here, so pred is non-null.
        final ListCell pred=pos.prev;
        pos.prev=node;
        node.next=pos;
        pred.next=node;
        node.prev=pred;
      }

      ++count;
      ++modCount;
    }

  /**
   * For a pos other than null or tail, the cell is linked between pos and pos.next. A null pos or
   * the tail goes through linkLast, which places the cell at the tail.
   */
  public final void linkBefore(final ListCell node, final ListCell pos)
    {
      if (pos == null) {
        linkLast(node);
        return;
      }
      else if (pos == tail) {
        linkLast(node);
        return;
      }
      else if (head == null) {
        node.prev=null;
        node.next=null;
        tail=node;
        head=node;
      }
      else {
        // pos is not the tail here, so succ is non-null.
        final ListCell succ=pos.next;
        pos.next=node;
        node.next=succ;
        succ.prev=node;
        node.prev=pos;
      }

      ++count;
      ++modCount;

    }

  /**
   * Mirror of insertBefore: the tail goes to addLast and null goes to addFirst. Other cells go
   * through linkBefore, which places the new cell right after pos.
   */
  public final ListCell insertAfter(final Object itemValue, final ListCell pos)
    {
      if (pos == tail) {
        return addLast(itemValue);
      }
      else if (pos == null) {
        return addFirst(itemValue);
      }
      else {
        final ListCell n=newNode(itemValue);
        linkBefore(n, pos);
        return n;
      }
    }

  public int size()
    {
      return count;
    }

  public boolean isEmpty()
    {
      if (count == 0) {
        return true;
      }
      else {
        return false;
      }
    }

  public void clear()
    {
      // The cells are dropped without having their links cleared. modCount changes only when there
      // was something to clear.
      if (count>0) {
        tail=null;
        head=null;
        count=0;
        modCount++;
      }
    }

  /**
   * On an empty list head is null, so this throws NullPointerException. firstValue returns null
   * instead.
   */
  public final Object peekFirst()
    {
      return (head.value);
    }

  public final Object pollFirst()
    {
      final Object value=head.value;
      unlink(head);
      return value;
    }

  public final ListCell pushFront(final Object itemValue)
    {
      return addFirst(itemValue);
    }

  public final Object peekLast()
    {
      return (tail.value);
    }

  public final Object pollLast()
    {
      // unlink returns the removed cell's value.
      return unlink(tail);
    }

  /**
   * Out-of-range indexes give null here instead of the IndexOutOfBoundsException that get throws,
   * so a null result can also mean a stored null.
   */
  public final Object valueAt(int index)
    {
      if (index < 0 || index >= size()) {
        return null;
      }

      ListCell n = head;
      int pos = 0;
      while (n != null) {
        if (index == pos) {
          return n.value;
        }
        n = n.next;
        pos++;
      }
      return null;
    }

  /**
   * A value matches when it is the same object or equals o, so a null o finds the first null
   * value.
   */
  public int indexOf(final Object o)
    {
      int pos = 0;
      for (ListCell node=head; node!=null; node=node.next, ++pos) {
        if (node.value == o || (node.value != null && node.value.equals(o)))
          return pos;
      }
      return -1;
    }

  public final ListCell headNode()
    {
      return head;
    }

  public final ListCell tailNode()
    {
      return tail;
    }

  /**
   * Wraps around: the successor of the tail is the head. In a one-cell list the cell is its own
   * successor.
   */
  public final ListCell nextNode(final ListCell node)
    {
      if (node.next == null) {
        return head;
      }
      else {
        return node.next;
      }
    }

  /**
   * Wraps around the other way: the predecessor of the head is the tail.
   */
  public final ListCell prevNode(final ListCell node)
    {
      if (node.prev == null) {
        return tail;
      }
      else {
        return node.prev;
      }
    }

  public boolean remove(final Object o)
    {
      final ListCell node;
      if ((node=findNode(o)) != null) {
        unlink(node);
        return true;
      }
      return false;
    }

  public boolean removeAll(final java.util.Collection filter)
    {
      final int prevSize=size();
      java.util.Set convFilter;

      // A filter that is not a Set is copied into a HashSet, so each contains check costs constant
      // time instead of a scan.
      if (filter instanceof java.util.Set) {
        convFilter=(java.util.Set) filter;
      }
      else {
        convFilter=new java.util.HashSet(filter);
      }

      for (ListCell node=head; node!=null; node=node.next) {
        if (convFilter.contains(node.value)) {
          // unlink leaves the removed cell's own next link in place, so the loop can still step
          // from it to the following cell.
          unlink(node);
        }
      }

      // Whether anything was removed is judged by comparing the size before and after.
      if (prevSize != size()) {
        return true;
      }
      else {
        return false;
      }
    }
  
  public boolean retainAll(final java.util.Collection filter)
    {
      final int prevSize=size();
      java.util.Set convFilter;

      if (filter instanceof java.util.Set) {
        convFilter=(java.util.Set) filter;
      }
      else {
        convFilter=new java.util.HashSet(filter);
      }

      for (ListCell node=head; node!=null; node=node.next) {
        // Same walk as removeAll, with the test inverted: cells whose value is not in the filter
        // are dropped.
        if (!convFilter.contains(node.value)) {
          unlink(node);
        }
      }

      if (prevSize != size()) {
        return true;
      }
      else {
        return false;
      }
    }

  /**
   * The cell must belong to this list. Its neighbours are joined, or head/tail are moved when it
   * sits at an end. The cell's own prev and next are left as they were, which is why linkFirst and
   * linkLast clear them before reuse.
   */
  public final Object unlink(final ListCell node)
    {
      if (node != head) {
        node.prev.next=node.next;
      }
      else {
        head=node.next;
      }

      if (node != tail) {
        node.next.prev=node.prev;
      }
      else {
        tail=node.prev;
      }

      modCount++;
      count--;

      return node.value;
    }

  public final ListCursor cursor()
    {
      return new ListCursor(this);
    }

  ListCell head;

  ListCell tail;

  private int count;

  static {
    // Runs once, when the class is initialized, and constructs a LayoutLog.
    new LayoutLog();
  }

  public java.util.Iterator iterator()
    {
      return new ListItr(this, head);
    }

  public java.util.ListIterator listIterator()
    {
      return new ListIter(this, 0, head);
    }

  public boolean contains(Object o)
    {
      return (findNode(o) != null);
    }

  public boolean containsAll(final java.util.Collection c)
    {
      java.util.Iterator i=c.iterator();
      while (i.hasNext()) {
        if (!contains(i.next())) {
          return false;
        }
      }
      return true;
    }

  private ListCell findNode(Object o)
    {
      for (ListCell node = head; node != null; node = node.next) {
        if (node.value == o || (node.value != null && node.value.equals(o)))
          return node;
      }
      return null;
    }

  /**
   * The loop stops before the tail so that commas fall only between values. The tail is then
   * appended once. An empty list has head and tail both null and prints as [].
   */
  public String toString()
    {
      final StringBuffer buf=new StringBuffer(80);

      buf.append('[');

      for (ListCell node=head; node != tail; node=node.next) {
        buf.append(node.value);
        buf.append(',');
      }

      if (tail != null) {
        buf.append(tail.value);
      }
      
      buf.append(']');
      
      return buf.toString();
    }

  public Object[] toArray()
    {
      final Object[] array=new Object[size()];
      int pos=0;
      for (ListCell node=head; node!=null; node=node.next) {
        array[pos++] = node.value;
      }
      return array;
    }

  /**
   * A too-short array is replaced by a new one with the same component type, made through
   * reflection. In a longer array, the slot just after the last value is set to null.
   */
  public Object[] toArray(Object[] array)
    {
      if (array.length < count) {
        @SuppressWarnings({ "unchecked", "cast" })
         final Object[] newArray = (Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), count);
        array=newArray;
      }
      
      int index = 0;
      
      for (ListCell node = head; node != null; node = node.next)
        array[index++] = node.value;
      
      if (array.length > index)
        array[index] = null;

      return array;
    }

  public final void reverse()
    {
      // After the swap, node.prev holds the cell's old next, so stepping to prev moves forward
      // through the original order.
      for (ListCell node = head; node != null; node = node.prev) {
        final ListCell hold=node.next;
        node.next=node.prev;
        node.prev=hold;
      }
      final ListCell theHead=head;
      head=tail;
      tail=theHead;
      modCount++;
    }

  /**
   * Values are moved between cells and the cells stay in place, so a held cell may afterwards hold
   * a different value. With two cells and a comparator, one compare decides the swap. Otherwise
   * Arrays.sort is used, which falls back to natural order when c is null.
   */
  public final void sortBy(final java.util.Comparator c)
    {
      if (count>1) {
        if (count==2 && c != null) {
          if (c.compare(head.value, tail.value) > 0) {
            final Object hold=head.value;
            head.value=tail.value;
            tail.value=hold;
          }
        }
        else {
          final Object[] array=toArray();
          java.util.Arrays.sort(array, c);

          int pos=0;
          for (ListCell node=head; node!=null; node=node.next, ++pos) {
            node.value=array[pos];
          }
        }
      }
    }

  public final void sortNatural()
    {
      if (count>1) {
        final Object[] array=toArray();

        // The values must be mutually Comparable, or Arrays.sort throws ClassCastException.
        java.util.Arrays.sort(array);

        int pos=0;
        for (ListCell node=head; node!=null; node=node.next, ++pos) {
          node.value=array[pos];
        }
      }
    }

  /**
   * Moves the other list's cells into this one without copying them, then empties the other list.
   * Its modCount bump makes the other list's open iterators fail on their next call.
   */
  public final void absorb(final LinkedNodeList other)
    {
      if (other.count>0) {
        if (head == null) {
          head=other.head;
          tail=other.tail;
        }
        else {
          if (other.head != null) {
            tail.next=other.head;
            other.head.prev=tail;
            tail=other.tail;
          }
        }

        count+=other.count;
        other.tail=null;
        other.head=null;
        other.count=0;
        other.modCount++;
        modCount++;
      }
    }

  private static ListCell newNode(final Object value)
    {
      return new ListCell(value);
    }

  public boolean addAll(final int index,
                        final java.util.Collection other)
    {
      // An index equal to the size means "append". Any other index outside 0..size-1 makes nodeAt
      // throw IndexOutOfBoundsException.
      @SuppressWarnings({ "unchecked", "cast" })
        ListCell cursor = index == count ? null : nodeAt(index);

      // When the index is the size, the values are simply appended.
      if (cursor==null) {
        for (final java.util.Iterator i=other.iterator();
             i.hasNext(); )
          add(i.next());
      }
      else {
        // Each value goes in before the same cell, so the values keep their order. For example,
        // adding [a,b] at index 1 of [x,y] inserts a before y and then b before y, giving
        // [x,a,b,y].
        for (final java.util.Iterator i=other.iterator();
             i.hasNext(); )
          insertBefore(i.next(), cursor);
      }

      return (!other.isEmpty());
    }

  /**
   * For count 10 and index 7, 7 is greater than 5, so the walk starts at the tail (index 9) and
   * takes two steps back. Index 5 walks five steps forward from the head.
   */
  private ListCell nodeAt(int index)
    {
      if (index < 0 || index >= count)
        throw new IndexOutOfBoundsException(Integer.toString(index));
      
      /* walk from whichever end is nearer */
      if (index > (count/2)) {
        int travelIndex = count - 1;
        ListCell node = tail;

        while (travelIndex > index) {
          --travelIndex;
          node = node.prev;
        }

        return node;
      }
      else {
        ListCell node;
        for (node = head; index > 0; --index, node = node.next);

        return node;
      }
    }

  public int lastIndexOf(final Object o)
    {
      int pos=count-1;
      // Scans from the tail and counts pos down, so the first match found is the last one in the
      // list.
      for (ListCell node=tail; node!=null; node=node.prev, --pos) {
        if (node.value == o || (node.value != null && node.value.equals(o)))
          return pos;
      }
      return -1;
    }

  public Object set(final int index,
                    final Object value)
    {
      @SuppressWarnings({ "unchecked", "cast" })
      final ListCell node = nodeAt(index);
      final Object oldVal = node.value;

      // Only the value changes, so modCount is not bumped and open iterators stay valid.
      node.value=value;

      return oldVal;
    }

  public Object remove(final int index)
    {
      @SuppressWarnings({ "unchecked", "cast" })
      final ListCell node = nodeAt(index);
      return unlink(node);
    }

  public java.util.ListIterator listIterator(final int index)
    {
      @SuppressWarnings({ "unchecked", "cast" })
        ListCell cursor;
      // At index == size, the iterator is built at the tail with index size-1 and advanced once.
      // This leaves it past the end with nextIndex equal to the size. An empty list gets an
      // iterator at index 0 with no next cell.
      if (index == count) {
        if (tail == null) {
          return new ListIter(this, 0, null);
        }
        cursor = tail;
        final ListIter iter = new ListIter(this, index-1, cursor);
        iter.next();
        return iter;
      }
      else {
        cursor = nodeAt(index);
        return new ListIter(this, index, cursor);
      }
    }

  public Object get(final int i)
    {
      @SuppressWarnings({ "unchecked", "cast" })
      final ListCell node = nodeAt(i);
      return node.value;
    }

  public void add(final int index,
                  final Object value)
    {
      if (index == count) {
        addLast(value);
        return;
      }

      @SuppressWarnings({ "unchecked", "cast" })
      final ListCell pos = nodeAt(index);
      insertBefore(value, pos);
    }

  public java.util.List subList(int fromIndex, int toIndex)
    {
      throw new UnsupportedOperationException();
    }

  /**
   * Compares element by element in order with any List of the same size, treating two values as
   * equal when they are the same object or v.equals the stored value.
   */
  public boolean equals(final Object other)
    {
      if (!(other instanceof java.util.List)) {
        return false;
      }

      if (other == this) {
        return true;
      }

      final java.util.List list=(java.util.List) other;
      if (list.size() != count) {
        return false;
      }

      Object v;
      ListCell node=head;
      for (java.util.Iterator i=list.iterator(); i.hasNext(); ) {
        v=i.next();
        if (node.value == v || (v != null && v.equals(node.value)))
          node=node.next;
        else
          return false;
      }
      
      return true;
    }

  /**
   * Uses the List.hashCode formula, with null counting as 0. For example, [null] gives 1*31 = 31,
   * and [x] gives 31 + x.hashCode().
   */
  public int hashCode()
    {
      int retval=1;
      Object v;
      for (ListCell node=head; node!=null; node=node.next) {
        v=node.value;
        if (v == null) {
          retval *= 31;
        }
        else {
          retval = retval * 31 + v.hashCode();
        }
      }
      return retval;
    }

  public final ListCell firstCell()
    {
      return head;
    }

  public final ListCell headCell()
    {
      return head;
    }

  public final ListCell lastCell()
    {
      return tail;
    }

  public final ListCell tail()
    {
      return tail;
    }

  /**
   * The first value, or null when the list is empty.
   */
  public final Object firstValue()
    {
      return head == null ? null : head.value;
    }

  /**
   * The last value, or null when the list is empty.
   */
  public final Object lastValue()
    {
      return tail == null ? null : tail.value;
    }

  /**
   * Appends the value in a new cell and returns the cell.
   */
  public final ListCell append(final Object itemValue)
    {
      return addLast(itemValue);
    }

  /**
   * Appends every value of the other list; the other list is left as it is.
   */
  public final void appendList(final LinkedNodeList other)
    {
      for (ListCell node=other.head; node!=null; node=node.next)
        addLast(node.value);
    }

  /**
   * Takes the cell, which must be in this list, out of it; the cell can then be linked again.
   */
  public final void removeCell(final ListEntry node)
    {
      unlink((ListCell) node);
    }
}
