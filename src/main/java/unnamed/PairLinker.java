package unnamed;

final class PairLinker implements SweepCallback {

  private final MisLabeler owner;

  PairLinker(MisLabeler owner) {
    this.owner = owner;
  }

  /**
   * Adds a conflict-graph edge between the nodes of the two reported sources.
   */
  public final void accept(Object a, Object b) {
    Node2 u = ((ConflictEdgeSource) a).node;
    Node2 v = ((ConflictEdgeSource) b).node;
    owner.conflictGraph.addEdge(u, v);
  }

}
