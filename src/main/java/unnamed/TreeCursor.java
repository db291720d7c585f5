/*
 * Cursor over Node2 values that also fits the other node cursor types. node and currentNode are
 * other names for tree.
 */
package unnamed;

public interface TreeCursor extends Cursor2, NodeCursor, NodeCursor2, NodeIterator, NodeWalker,
    yTreeNode {
  public Node2 tree();

  default Node2 node() { return tree(); }
  default Node2 currentNode() { return tree(); }
}
