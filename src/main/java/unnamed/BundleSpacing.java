package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets bends of long edges that join the same two nodes run close together as a bundle: their
 * free distance is 5. For any other pair it has no opinion and answers Double.MAX_VALUE.
 */
final class BundleSpacing
{
    private static final double BUNDLE_SPACING = 5;
    private final Map ends = new HashMap();

    BundleSpacing()
    {
    }

    /** Finds for every bend node the two real nodes its long edge joins. */
    public final void initialize(LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        ends.clear();
        for (int i = 0; i < layers.size(); i++)
            for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
            {
                Node2 node = (Node2) c.value();
                // The key joins both end indices, as in "3:8", so two bends share a key exactly
                // when their chains join the same two nodes.
                if (LayeredLayoutSettings.isBendNode(graph, node))
                    ends.put(node, end(graph, node, true) + ":" + end(graph, node, false));
            }
    }

    /** The index of the real node the chain of bends reaches going up (in) or down (out). */
    private static int end(LayoutGraph graph, Node2 node, boolean up)
    {
        Node2 n = node;
        // The guard ends the walk after nodeCount steps, so a cycle of bend nodes cannot loop
        // forever.
        for (int guard = 0; guard < graph.nodeCount() && LayeredLayoutSettings.isBendNode(graph, n); guard++)
        {
            Arc a = up ? n.firstInArc() : n.firstOutArc();
            // A bend with no arc that way ends the walk at itself, and its own index goes into the
            // key.
            if (a == null)
                break;
            n = up ? a.getTail() : a.getHead();
        }
        return n.index();
    }

    public final void finish(LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        // Drops the node references once the stage is done.
        ends.clear();
    }

    public final double measure(LayoutGraph graph, ChainRun layer, LayoutContext context, Node2 left, Node2 right)
    {
        Object a = ends.get(left), b = ends.get(right);
        // Real nodes have no entry, so a pair with a real node never bundles.
        if (a != null && a.equals(b))
            return BUNDLE_SPACING;
        return Double.MAX_VALUE;
    }
}
