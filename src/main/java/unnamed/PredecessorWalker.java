/*
 * Walks like SuffixWalker, but reports the current node's source as both current object and tree.
 */
package unnamed;

final class PredecessorWalker extends SuffixWalker implements TreeCursor {
  PredecessorWalker(Node2 tree) {
    super(tree);
  }
  
  public final Object current() { return node.source; }
  public final Node2 tree() { return node.source; }
}
