/*
 * Wraps another LayerProcessor: the delegate layers the graph with every arc reversed, its layers
 * are copied into the caller's list in reverse order, and the arcs are flipped back.
 */
package unnamed;

final class EndBiasLayerer implements LayerProcessor {
  /**
   * Constructor.
   * 
   * @param delegate
   *          delegate for further layering
   */
  public EndBiasLayerer(LayerProcessor delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void process(LayoutGraph graph, ChainList layers,
      LayoutContext context) {
    Arc arc;
    // Every arc is reversed before layering and turned back afterwards.
    for (ArcCursorSource cursor = graph.arcCursor(); cursor.hasCurrent();) {
      arc = cursor.getArc();
      graph.reverseEdge(arc);
      cursor.moveNext();
    }
    // The delegate fills a separate list so the caller's list receives only the reordered copy.
    ChainList layersCopy = layers.newList();
    delegate.process(graph, layersCopy, context);
    int k = layersCopy.size();
    // Layer i of k lands at index k - i - 1, so with 3 layers the last becomes first; node order
    // within each layer is kept.
    for (int i = k - 1; i >= 0; i--) {
      ChainRun chainRun = layersCopy.get(i);
      TreeList nodeList = chainRun.getNodes();
      int size = nodeList.size();
      ChainRun copiedChainRun = layers.add(chainRun.getLayerKey(), k
          - i - 1);
      for (int j = 0; j < size; j++) {
        Node2 node = (Node2) nodeList.get(j);
        copiedChainRun.addNode(node);
      }
    }
    for (ArcCursorSource cursor = graph.arcCursor(); cursor.hasCurrent();) {
      arc = cursor.getArc();
      graph.reverseEdge(arc);
      cursor.moveNext();
    }
  }

  private LayerProcessor delegate;

}
