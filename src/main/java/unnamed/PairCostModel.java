package unnamed;

/**
 * Gives the smallest free distance between two neighbouring nodes of one layer, border to
 * border. initialize is called before and finish after the distances of one placement are asked.
 */
public interface PairCostModel
{
    void initialize(LayoutGraph graph, ChainList layers, LayoutContext context);

    /**
     * Only called between initialize and finish, for two nodes that lie next to each other in
     * layer.
     */
    double measure(LayoutGraph graph, ChainRun layer, LayoutContext context, Node2 left, Node2 right);

    void finish(LayoutGraph graph, ChainList layers, LayoutContext context);
}
