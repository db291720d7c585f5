package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Free distance between neighbours of a layer by their kinds: two nodes keep the minimum spacing,
 * two bends of long edges (nodes of size 0) the maximum spacing, a node and a bend the padding.
 */
final class NeighbourSpacing
{
    /**
     * Defaults: 30 between nodes, 15 between bends, 20 between a node and a bend.
     */
    private double minSpacing = 30;
    private double maxSpacing = 15;
    private double padding = 20;
    private Set bends = new HashSet();

    NeighbourSpacing()
    {
    }

    /** Free distance between two nodes. */
    public final void setMinSpacing(double d) { minSpacing = d; }

    /** Free distance between two bends of long edges. */
    public final void setMaxSpacing(double d) { maxSpacing = d; }

    /** Free distance between a node and a bend. */
    public final void setPadding(double d) { padding = d; }

    /** Notes which nodes of the layers are bends. */
    public final void initialize(LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        // Bends from an earlier run are cleared first.
        bends.clear();
        for (int i = 0; i < layers.size(); i++)
            for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
                if (LayeredLayoutSettings.isBendNode(graph, (Node2) c.value()))
                    bends.add(c.value());
    }

    public final void finish(LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        // Clearing drops the node references held after the pass.
        bends.clear();
    }

    public final double measure(LayoutGraph graph, ChainRun layer, LayoutContext context, Node2 left, Node2 right)
    {
        // Nodes that initialize did not see count as plain nodes.
        boolean a = bends.contains(left), b = bends.contains(right);
        if (a && b)
            return maxSpacing;
        if (a || b)
            return padding;
        return minSpacing;
    }
}
