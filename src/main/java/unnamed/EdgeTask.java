/*
 * Builds the layout items for one edge: an attached task yields one EdgeSample at the port point
 * its placer computes, while an unattached task takes the placer's own list of candidate points.
 */
package unnamed;

final class EdgeTask
    extends LayoutTask {
  private EdgeRealizer source;

  public EdgeTask(int key, EdgeRealizer source) {
    super(key);
    this.source = source;
  }

  public final void layout(LayoutGraph graph) {
    PortPlacer placer = source.getPlacer();
    Object spec = source.getSpec();
    Arc a = graph.getEdgeOf(source);
    // When attached but the placer is null, items keeps whatever it held before.
    if (isAttached()) {
      if (placer != null) {
        // A missing spec falls back to the placer's current context, so the sample records the
        // spec actually used.
        if (spec == null) {
          spec = placer.getContext();
        }
        EdgeBends bends = graph.lookupEdgeBends(a);
        NodeBox sourceBox = graph.lookupNodeBox(a.getTail());
        NodeBox targetBox = graph.lookupNodeBox(a.getHead());
        YPoint pt = placer.computePortPoint(source.getEdge(),
                                            bends,
                                            sourceBox,
                                            targetBox,
                                            spec);
        EdgeSample sample = new EdgeSample(pt, source.getEdge(), spec, source);
        items = new LinkedNodeList();
        items.add(sample);
      }
    } else {
      items = placer.computePortPoints(source,
                                       graph.getEdgeBends(a),
                                       graph.getNodeBox(a.getTail()),
                                       graph.getNodeBox(a.getHead()));
    }
  }

  public final void update() {
    // Copies the placer's current context back onto the edge realizer.
    source.setContext(source.getPlacer().getContext());
  }

  public final String toString() {
    return source.toString();
  }
}
