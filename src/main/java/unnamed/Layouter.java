package unnamed;

/**
 * Implementations lay out the provided LayoutGraph.
 */
public interface Layouter {
  // key for the selected nodes
  static final Object SELECTED_NODES = "y.layout.Layouter.SELECTED_NODES";
  
  void layout(LayoutGraph graph);
}
