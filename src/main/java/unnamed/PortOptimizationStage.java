package unnamed;

/**
 * Chooses the sides at which the edges of the layered graph meet their nodes.
 */
interface PortOptimizationStage
{
    /**
     * The only method of a port stage. Everything it uses comes in as arguments.
     */
    void optimizePorts(LayoutGraph graph, ChainList chains, LayoutContext context, EdgeFactory edgeFactory);
}
