package unnamed;

/**
 * A LinkedNodeList that is also used as a stack: first and pop read and remove at the front.
 */
public final class EdgeList extends LinkedNodeList {
  public EdgeList()
    {
    }

  /**
   * The first value. Throws NullPointerException on an empty list.
   */
  public final Object first()
    {
      // Reads the head cell directly, without removing it.
      return head.value;
    }

  /**
   * Removes and returns the first value. Throws NullPointerException on an empty list.
   */
  public final Object pop()
    {
      // Same end as first, so pop returns what first just returned.
      return pollFirst();
    }
}
