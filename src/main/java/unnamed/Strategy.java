package unnamed;

/**
 * Assigns every node of a graph to a layer.
 */
public interface Strategy
{
    /**
     * Writes each node's layer (0, 1, ...) into layers and returns the number of layers. Arcs
     * the strategy takes out of the graph are added to removed, for the caller to put back.
     */
    int assignGroups(LayoutGraph graph, ValueAccessor layers, ArcIterable removed);
}
