package unnamed;

/**
 * A node cursor read as ok, node and next, that can be put back on its first node. Every
 * TreeCursor is one.
 */
public interface NodeCursor2 extends Cursor2 {
  /**
   * The node at the position reached by next.
   */
  public Node2 node();
}
