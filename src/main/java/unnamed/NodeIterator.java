package unnamed;

/**
 * A node cursor read as ok or hasNext, node, and next or advance. Every TreeCursor is one.
 */
public interface NodeIterator extends Cursor2 {
  /**
   * The node the iterator stands on.
   */
  public Node2 node();
}
