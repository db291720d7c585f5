package unnamed;

/**
 * A node cursor that can be walked both ways with next and prev. Every TreeCursor is one.
 */
public interface NodeCursor extends Cursor2 {
  /**
   * The node under the cursor at its current position.
   */
  public Node2 node();
}
