package unnamed;

/**
 * Sweep item for a node of the conflict graph.
 */
final class ConflictEdgeSource implements Interval {
  /**
   * The conflict graph node.
   */
  Node2 node;
  /**
   * Reads the position through the owner's map, so the map must still be alive during the sweep.
   */
  private final MisLabeler owner;

  /**
   * Creates a new instance of ConflictEdgeSource.
   *
   * @param owner the labeler holding the conflict graph
   * @param node the conflict graph node
   */
  ConflictEdgeSource(MisLabeler owner, Node2 node) {
    this.owner = owner;
    this.node = node;
  }

  /**
   * Returns the layout of the label of this node.
   *
   * @return the label layout
   */
  public final YRectangle getLayout() {
    // The layout is read at each call, not stored when the item is made.
    return ((Label2) owner.nodeEdges.getValue(this.node)).getLayout();
  }
}
