package unnamed;

/**
 * A node cursor read as valid, node and next. Every TreeCursor is one.
 */
public interface NodeWalker extends Cursor2 {
  /**
   * The node at the cursor, typed as Node2; read it only while the cursor is valid.
   */
  public Node2 node();
}
