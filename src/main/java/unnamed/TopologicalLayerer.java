package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
            sources.addAll(others);
            nodes = (Node2[]) sources.toArray(new Node2[sources.size()]);
        }
        Ranker ranker = new Ranker(null);
        Map state = new HashMap();
        for (int i = 0; i < nodes.length; i++)
        {
            if (state.containsKey(nodes[i]))
                continue;
            // Iterative depth-first search; 1 on the stack, 2 finished.
            ArrayList stack = new ArrayList();
            ArrayList next = new ArrayList();
            state.put(nodes[i], new Integer(1));
            stack.add(nodes[i]);
            next.add(nodes[i].firstOutArc());
            while (!stack.isEmpty())
            {
                int top = stack.size() - 1;
                Arc arc = (Arc) next.get(top);
                if (arc == null)
                {
                    state.put(stack.remove(top), new Integer(2));
                    next.remove(top);
                    continue;
                }
                next.set(top, arc.getNextTail());
                Node2 head = arc.getHead();
                Integer s = (Integer) state.get(head);
                if (head == arc.getTail())
                    continue;
                if (s != null && s.intValue() == 1)
                {
                    ranker.addConstraint(head, arc.getTail(), 1);
                    continue;
                }
                ranker.addConstraint(arc.getTail(), head, 1);
                if (s == null)
                {
                    state.put(head, new Integer(1));
                    stack.add(head);
                    next.add(head.firstOutArc());
                }
            }
        }
        int count = Math.max(1, ranker.rank());
        while (layers.size() < count)
            layers.add((byte) 0, layers.size());
        Node2[] order = graph.getNodes();
        if (sketch)
        {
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
