package unnamed;

/**
 * A group of nodes with a root node, such as a connected component. TreeList is one; its root is
 * its first node.
 */
public interface Bucket {
  public Node2 getRoot();
  /**
   * A cursor over the nodes of this group.
   */
  public TreeCursor nodes();
  public int size();
}
