package unnamed;

/**
 * A node cursor read as hasNext, currentNode and advance. Every TreeCursor is one.
 */
public interface yTreeNode extends Cursor2 {
  /**
   * The node at the cursor's present position, read between hasNext and advance.
   */
  public Node2 currentNode();
}
