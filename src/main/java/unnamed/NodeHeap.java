package unnamed;

/**
 * A priority queue of nodes with int keys from 0 to keyCount - 1; pop returns a node with the
 * smallest key. Nodes with equal keys come out in the order they were inserted. It keeps one
 * bucket list per key.
 */
final class NodeHeap {
  private final TreeList[] buckets;

  /**
   * No bucket below this index holds a node.
   */
  private int min;

  private int size;

  NodeHeap(final Graph graph, final int keyCount)
    {
      buckets=new TreeList[keyCount];
      // keyCount, one past the last bucket, stands for no occupied bucket.
      min=keyCount;
    }

  /**
   * Adds the node with the key. Throws ArrayIndexOutOfBoundsException for a key outside 0 to
   * keyCount - 1.
   */
  final void insert(final Node2 node, final int key)
    {
      if (buckets[key] == null)
        buckets[key]=new TreeList();
      buckets[key].addLast(node);
      if (key < min)
        min=key;
      ++size;
    }

  final boolean isEmpty()
    {
      return size == 0;
    }

  /**
   * Removes and returns a node with the smallest key. Throws java.util.NoSuchElementException
   * when empty.
   */
  final Node2 pop()
    {
      if (size == 0)
        throw new java.util.NoSuchElementException();
      // min only rises here and falls in insert; the size check above keeps this scan inside the
      // array.
      while (buckets[min] == null || buckets[min].isEmpty())
        ++min;
      --size;
      // takeFirst returns equal keys in insertion order.
      return buckets[min].takeFirst();
    }

  final void clear()
    {
      for (int i=0; i<buckets.length; ++i)
        buckets[i]=null;
      // Dropping every bucket makes the state match a new heap.
      min=buckets.length;
      size=0;
    }
}
