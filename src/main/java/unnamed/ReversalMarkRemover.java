package unnamed;

/**
 * Reverses the arcs flagged under reversalMarkKey around the delegate's layering step.
 */
final class ReversalMarkRemover implements LayerProcessor {
  private LayerProcessor delegate;

  /**
   * Constructor.
   * 
   * @param delegate
   *          delegate for further layering
   */
  public ReversalMarkRemover( LayerProcessor delegate) {
    this.delegate = delegate;
  }

  /**
   * Key of the data that marks the reversed edges.
   */
  public static final Object reversalMarkKey = "ReversalCostLayerer#REVERSAL_MARK_DPKEY";

  @Override
  public final void process(LayoutGraph graph, ChainList layers,
      LayoutContext context) {
    ArcCursorSource cursor;
    Arc arc;
    // Without registered marks the graph passes to the delegate unchanged.
    ValueReader reversedMarks = graph.lookup(reversalMarkKey);
    if (reversedMarks != null) {
      cursor = graph.arcCursor();
      while (cursor.hasCurrent()) {
        arc = cursor.getArc();
        if (reversedMarks.getBoolean(arc)) {
          graph.reverseEdge(arc);
        }
        cursor.moveNext();
      }
    }

    // The delegate runs on the graph with the marked arcs reversed.
    delegate.process(graph, layers, context);

    if (reversedMarks != null) {
      cursor = graph.arcCursor();
      while (cursor.hasCurrent()) {
        arc = cursor.getArc();
        if (reversedMarks.getBoolean(arc)) {
          graph.reverseEdge(arc);
        }
        cursor.moveNext();
      }
    }
  }
}
