package unnamed;

/**
 * Sweep callback that marks labels crossed by edge segments.
 */
final class EdgeVisibilityFilter implements SweepCallback {
  private LayoutGraph graph;
  private boolean includeEdges;

  /**
   * Creates a new instance of EdgeVisibilityFilter.
   *
   * @param graph the graph of the labels and edges
   * @param includeEdges whether labels of edges sharing a port are skipped
   */
  EdgeVisibilityFilter(LayoutGraph graph, boolean includeEdges) {
    this.includeEdges = includeEdges;
    this.graph = graph;
  }

  /**
   * Handles a pair of overlapping sweep items.
   *
   * @param owner first item
   * @param contained second item
   */
  public final void accept(Object owner, Object contained) {
    Label2 e = null;
    NodeEdge line = null;

    // The sweep may hand over the pair in either order, so both arguments are checked for each
    // type.
    if (owner instanceof Label2) {
      e = (Label2) owner;
    }

    if (owner instanceof NodeEdge) {
      line = (NodeEdge) owner;
    }

    if (contained instanceof Label2) {
      // Two labels never count as a crossing here; only a label against an edge segment does.
      if (e != null) {
        return; // no collision, two labels do not collide!
      }

      e = (Label2) contained;
    }

    // Pairs that contain no label, such as two segments, are ignored.
    if (e == null) {
      return;
    }

    if (contained instanceof NodeEdge) {
      line = (NodeEdge) contained;
    }

    // A label that shares a source or target port with the crossing edge is not marked, since the
    // two edges meet at that port.
    if (includeEdges && (e.getOwner() instanceof EdgeRealizer)) {
      if (line.getEndpoint() instanceof Arc) {
        Arc edge = line.getEndpoint();

        // check whether labels are on adjacent edges
        ValueReader inputReader = graph.lookup(EdgeKeys.SOURCE_PORT);
        Object value = inputReader.getValue(edge);

        if ((value != null) &&
            value.equals(inputReader.getValue(
                graph.getEdgeOf((EdgeRealizer) e.getOwner())))) {
          return;
        }

        // check whether labels are on adjacent edges
        inputReader = graph.lookup(EdgeKeys.TARGET_PORT);
        value = inputReader.getValue(edge);

        if ((value != null) &&
            value.equals(inputReader.getValue(
                graph.getEdgeOf((EdgeRealizer) e.getOwner())))) {
          return;
        }
      }
    }

    // Labels can't intersect their own edges !
    if (e.isFlagged() && (e.getOwner() instanceof EdgeRealizer)) {
      if (graph.getEdgeOf((EdgeRealizer) e.getOwner()) == line.getEndpoint()) {
        return;
      }
    }

    // mark labels that are crossed by the segment
    if (line.crosses(e.getLayout())) {
      e.setOffsetY(1.0);
    }
  }
}
