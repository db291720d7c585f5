package unnamed;

/**
 * An ordering stage of the layered layout: decides the order of the nodes within each layer.
 */
public interface LayoutPhase
{
    /**
     * Only the order inside each layer changes; the layers themselves are given.
     */
    void orderLayers(LayoutGraph graph, ChainList layers, LayoutContext context, EdgeFactory factory);
}
