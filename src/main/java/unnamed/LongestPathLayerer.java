package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Layer assignment by longest paths: self loops and the arcs that close a cycle in a depth-first
 * search are taken out of the graph; then every node goes to the first layer after all its
 * predecessors.
 */
final class LongestPathLayerer implements Strategy
{
    LongestPathLayerer()
    {
    }

    public final int assignGroups(LayoutGraph graph, ValueAccessor layers, ArcIterable removed)
    {
        Node2[] nodes = graph.getNodes();
        ArrayList back = backArcs(nodes);
        for (int i = 0; i < back.size(); i++)
        {
            // With the back arcs gone the graph has no cycles, so ranking ends; removed records
            // them for the caller.
            graph.removeArc((Arc) back.get(i));
            removed.add(back.get(i));
        }
        Ranker ranker = new Ranker(graph);
        int count = ranker.rank();
        for (int i = 0; i < nodes.length; i++)
            layers.setIntValue(nodes[i], ranker.rankOf(nodes[i]));
        return count;
    }

    /**
     * The self loops and the arcs that close a cycle in a depth-first search along the out-arcs,
     * started from the nodes in the given order.
     */
    static ArrayList backArcs(Node2[] nodes)
    {
        ArrayList back = new ArrayList();
        // Absent means not visited, TRUE means on the DFS stack, FALSE means finished.
        Map state = new HashMap();
        for (int i = 0; i < nodes.length; i++)
        {
            if (state.containsKey(nodes[i]))
                continue;
            ArrayList stack = new ArrayList();
            ArrayList next = new ArrayList();
            state.put(nodes[i], Boolean.TRUE);
            stack.add(nodes[i]);
            next.add(nodes[i].firstOutArc());
            while (!stack.isEmpty())
            {
                int top = stack.size() - 1;
                Arc arc = (Arc) next.get(top);
                if (arc == null)
                {
                    // When a node's out-arcs are used up it is finished, and arcs reaching it
                    // later are not back arcs.
                    state.put(stack.remove(top), Boolean.FALSE);
                    next.remove(top);
                    continue;
                }
                // The cursor moves on before any push, so the node resumes at its next arc when it
                // is on top again.
                next.set(top, arc.getNextTail());
                Node2 head = arc.getHead();
                Boolean onStack = (Boolean) state.get(head);
                // An arc to a node still on the stack closes a cycle. Arcs to finished nodes stay
                // in the graph.
                if (head == arc.getTail() || Boolean.TRUE.equals(onStack))
                    back.add(arc);
                else if (onStack == null)
                {
                    state.put(head, Boolean.TRUE);
                    stack.add(head);
                    next.add(head.firstOutArc());
                }
            }
        }
        return back;
    }
}
