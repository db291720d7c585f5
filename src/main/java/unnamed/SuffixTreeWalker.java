package unnamed;

/**
 * Walks the outgoing arcs, like OutArcWalker, but yields each arc's target node.
 */
final class SuffixTreeWalker extends OutArcWalker implements TreeCursor {
  SuffixTreeWalker(Node2 tree) {
    super(tree);
  }
  
  public final Object current() { return node.target; }
  public final Node2 tree() { return node.target; }
}
