package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Ranks the nodes of an acyclic graph so that every arc's head lies at least the arc's minimum
 * length (an int, may be 0) below its tail, keeping the weighted length of the arcs (sum of
 * weight times rank difference) low: it starts from the smallest ranks and moves single nodes
 * to the end of their free range the weights pull them to, until no move helps.
 */
final class Ranking
{
    private Ranking()
    {
    }

    /** Writes the ranks (the smallest being 0) into ranks and returns the largest rank. */
    static int computeLayout(Graph graph, ValueAccessor ranks, ValueReader weights, ValueReader minLengths)
    {
        Node2[] nodes = graph.getNodes();
        int n = nodes.length;
        Map index = new HashMap();
        for (int i = 0; i < n; i++)
            index.put(nodes[i], new Integer(i));
        // Ranks start at 0, so every source node stays at 0 in the first pass.
        int[] rank = new int[n];
        int[] indeg = new int[n];
        for (int i = 0; i < n; i++)
            for (Arc a = nodes[i].firstOutArc(); a != null; a = a.getNextTail())
                indeg[((Integer) index.get(a.getHead())).intValue()]++;
        ArrayList order = new ArrayList();
        for (int i = 0; i < n; i++)
            if (indeg[i] == 0)
                order.add(nodes[i]);
        // order grows inside this loop, so it serves as the queue of a topological sweep.
        for (int k = 0; k < order.size(); k++)
        {
            Node2 v = (Node2) order.get(k);
            int r = rank[((Integer) index.get(v)).intValue()];
            for (Arc a = v.firstOutArc(); a != null; a = a.getNextTail())
            {
                int h = ((Integer) index.get(a.getHead())).intValue();
                // Longest path: a tail at rank 2 with minimum length 1 puts the head at rank 3 or
                // more.
                rank[h] = Math.max(rank[h], r + minLengths.getInt(a));
                if (--indeg[h] == 0)
                    order.add(a.getHead());
            }
        }
        // Nodes on a cycle never reach in-degree 0, so they never enter order.
        if (order.size() < n)
            throw new IllegalStateException("The graph to rank has a cycle");
        // Move nodes to the better end of their free range while that lowers the weighted length.
        boolean moved = true;
        // The cap of 10 * n + 10 rounds ends the loop even if moves keep alternating.
        for (int round = 0; moved && round < 10 * n + 10; round++)
        {
            moved = false;
            for (int i = 0; i < n; i++)
            {
                Node2 v = nodes[i];
                // MIN_VALUE and MAX_VALUE mean no in-arcs or no out-arcs; that side stays
                // unbounded and is never chosen.
                int lo = Integer.MIN_VALUE, hi = Integer.MAX_VALUE;
                // The weights are summed as long so that many large int weights cannot overflow.
                long pullUp = 0, pullDown = 0;
                for (Arc a = v.firstInArc(); a != null; a = a.getNextHead())
                {
                    lo = Math.max(lo, rank[((Integer) index.get(a.getTail())).intValue()] + minLengths.getInt(a));
                    pullUp += weights.getInt(a);
                }
                for (Arc a = v.firstOutArc(); a != null; a = a.getNextTail())
                {
                    hi = Math.min(hi, rank[((Integer) index.get(a.getHead())).intValue()] - minLengths.getInt(a));
                    pullDown += weights.getInt(a);
                }
                int target = rank[i];
                // Equal pulls leave the node where it is.
                if (pullUp > pullDown && lo != Integer.MIN_VALUE)
                    target = lo;
                else if (pullDown > pullUp && hi != Integer.MAX_VALUE)
                    target = hi;
                if (target != rank[i])
                {
                    rank[i] = target;
                    moved = true;
                }
            }
        }
        // With no nodes, min stays MAX_VALUE, nothing is written and 0 is returned.
        int min = Integer.MAX_VALUE, max = 0;
        for (int i = 0; i < n; i++)
            min = Math.min(min, rank[i]);
        for (int i = 0; i < n; i++)
        {
            // Shifting by min makes the smallest rank 0; ranks {-2, 1} become {0, 3}.
            ranks.setIntValue(nodes[i], rank[i] - min);
            max = Math.max(max, rank[i] - min);
        }
        return max;
    }
}
