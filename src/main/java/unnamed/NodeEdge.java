package unnamed;

/**
 * An edge segment that remembers the edge it belongs to.
 */
final class NodeEdge extends PathCrossing {
  private Arc endpoint;

  /**
   * Creates a new instance of NodeEdge.
   *
   * @param crossing the segment
   * @param edge the edge of the segment
   */
  NodeEdge(PathCrossing crossing, Arc edge) {
    // Copies the segment and keeps its edge, so a crossing can be traced back to that edge.
    super(crossing.getPosition(), crossing.getDirection());
    this.endpoint = edge;
  }

  /**
   * Gets the edge of this segment.
   *
   * @return The edge
   */
  final Arc getEndpoint() {
    return this.endpoint;
  }
}
