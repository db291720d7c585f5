package unnamed;

/**
 * A layering stage: puts every node of the graph into a layer of the given list.
 */
public interface LayerProcessor
{
    /**
     * Every node of the graph must end up in exactly one layer; LayoutOptions fails otherwise.
     */
    void process(LayoutGraph graph, ChainList layers, LayoutContext context);
}
