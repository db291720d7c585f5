package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The layerer LayoutOptions uses unless another is set: every edge points to a later layer,
 * except the edges that close a cycle in a depth-first search, which point to an earlier one;
 * every node goes to the earliest layer these edges allow. When laying out from the current drawing the search
 * starts at the topmost nodes and the layers keep the nodes' left to right order.
 */
final class TopologicalLayerer implements LayerProcessor
{
    /** Node or edge to a hint that it is to be placed anew; see LayoutOptions.NODE_LOCATIONS_KEY. */
    static final Object HINTS_KEY = "LanneTia.layout.INCREMENTAL_HINTS";

    private boolean fromSketch;

    TopologicalLayerer()
    {
    }

    /** Whether to follow the current drawing, leaving out the hinted nodes. */
    final void setFromSketch(boolean fromSketch)
    {
        this.fromSketch = fromSketch;
    }

    /** Whether the node has a hint to be placed anew. */
    private static boolean isHinted(LayoutGraph graph, Node2 node)
    {
        // Without a hint map in the graph, no node is hinted.
        ValueReader hints = graph.lookup(HINTS_KEY);
        return hints != null && hints.getValue(node) != null;
    }

    public final void process(final LayoutGraph graph, ChainList layers, LayoutContext context)
    {
        Node2[] nodes = graph.getNodes();
        final boolean sketch = fromSketch;
        if (sketch)
        {
            Arrays.sort(nodes, new Comparator()
            {
                public int compare(Object a, Object b)
                {
                    return Double.compare(sketchY(graph, (Node2) a), sketchY(graph, (Node2) b));
                }

                private double sketchY(LayoutGraph g, Node2 n)
                {
                    // Hinted nodes sort last, after every node that has a real position.
                    return isHinted(g, n) ? Double.MAX_VALUE : g.getCenterY(n);
                }
            });
        }
        else
        {
            // Sources first, so the search follows the edges where it can.
            List sources = new ArrayList(), others = new ArrayList();
            for (int i = 0; i < nodes.length; i++)
                (nodes[i].inDegree() == 0 ? sources : others).add(nodes[i]);
            // Both lists keep graph order, so sources come first in their original order.
            sources.addAll(others);
            nodes = (Node2[]) sources.toArray(new Node2[sources.size()]);
        }
        // Arcs that close a cycle in a depth-first search point to an earlier layer.
        Set back = new HashSet(LongestPathLayerer.backArcs(nodes));
        Ranker ranker = new Ranker(null);
        Arc[] arcs = graph.getArcs();
        for (int i = 0; i < arcs.length; i++)
        {
            Arc arc = arcs[i];
            // Self-loops add no constraint, since one would ask a node to lie a layer past itself.
            if (arc.getTail() == arc.getHead())
                continue;
            if (back.contains(arc))
                ranker.addConstraint(arc.getHead(), arc.getTail(), 1);
            else
                ranker.addConstraint(arc.getTail(), arc.getHead(), 1);
        }
        // At least one layer, so an empty graph still gets layer 0. By the class rule, arcs a to
        // b, b to c and a to c put a, b and c in layers 0, 1 and 2.
        int count = Math.max(1, ranker.rank());
        // Existing layers are kept; only the missing ones are appended.
        while (layers.size() < count)
            layers.add((byte) 0, layers.size());
        Node2[] order = graph.getNodes();
        if (sketch)
        {
            // Within each layer, nodes follow their center X from left to right.
            Arrays.sort(order, new Comparator()
            {
                public int compare(Object a, Object b)
                {
                    return Double.compare(graph.getCenterX((Node2) a), graph.getCenterX((Node2) b));
                }
            });
        }
        for (int i = 0; i < order.length; i++)
            layers.get(Math.max(0, ranker.rankOf(order[i]))).add(order[i]);
    }
}
