/*
 * Adds an arc from each node to every node reachable from it that it has no arc to yet. A
 * breadth-first search is run from each node. The pairs found are collected and created only after
 * all searches, so new arcs do not change later searches. Example: with a→b and b→c, the search
 * from a reaches b and c, and a→c is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Closes a graph transitively: wherever a path leads from one node to another, an arc is added
 * between them unless one stands there already.
 */
final class TransitiveClosure
{
    private TransitiveClosure()
    {
    }

    static void makeTransitive(Graph graph)
    {
        Node2[] nodes = graph.getNodes();
        ArrayList added = new ArrayList();
        for (int i = 0; i < nodes.length; i++)
        {
            Node2 from = nodes[i];
            Set reached = new HashSet();
            ArrayList queue = new ArrayList();
            for (Arc a = from.firstOutArc(); a != null; a = a.getNextTail())
                if (reached.add(a.getHead()))
                    queue.add(a.getHead());
            // The queue also serves as the visited list, because it grows while the loop runs, and
            // reached keeps each node in it only once.
            for (int k = 0; k < queue.size(); k++)
            {
                Node2 n = (Node2) queue.get(k);
                for (Arc a = n.firstOutArc(); a != null; a = a.getNextTail())
                    if (reached.add(a.getHead()))
                        queue.add(a.getHead());
            }
            for (int k = 0; k < queue.size(); k++)
            {
                Node2 to = (Node2) queue.get(k);
                // A cycle can lead back to the start node, so that node is skipped and no
                // self-loop is added.
                if (to != from && from.edgeTo(to) == null)
                    added.add(new Node2[] {from, to});
            }
        }
        for (int i = 0; i < added.size(); i++)
        {
            Node2[] pair = (Node2[]) added.get(i);
            graph.createEdge(pair[0], pair[1]);
        }
    }
}
