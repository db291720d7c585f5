package unnamed;

/**
 * A stage that orders the nodes within the layers of a layered graph; it may add helper nodes
 * through the factory.
 */
public interface LayoutAlgorithm
{
    /**
     * factory creates any helper nodes that the ordering needs.
     */
    void layoutSeries(LayoutGraph graph, ChainList layers, LayoutContext context, DummyFactory factory);
}
