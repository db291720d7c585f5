package unnamed;

/**
 * Splits a graph into its connected parts.
 */
final class ConnectedComponents
{
    private ConnectedComponents()
    {
    }

    /**
     * Writes into parts the number (0, 1, ...) of the connected part each node belongs to, edge
     * directions not counting, and returns the number of parts.
     */
    static int groupCount(Graph graph, ValueAccessor parts)
    {
        java.util.HashMap seen = new java.util.HashMap();
        int count = 0;
        // An empty graph writes nothing and returns 0.
        for (TreeCursor c = graph.nodeCursor(); c.hasCurrent(); c.moveNext())
        {
            Node2 start = c.tree();
            if (seen.containsKey(start))
                continue;
            java.util.ArrayList queue = new java.util.ArrayList();
            queue.add(start);
            // Marked when queued, not when taken, so no node enters the queue twice.
            seen.put(start, Boolean.TRUE);
            for (int i = 0; i < queue.size(); i++)
            {
                Node2 n = (Node2) queue.get(i);
                parts.setIntValue(n, count);
                // put returns null only on a node's first sighting, so one call both tests and
                // marks it.
                for (Arc a = n.firstOutArc(); a != null; a = a.getNextTail())
                    if (seen.put(a.getHead(), Boolean.TRUE) == null)
                        queue.add(a.getHead());
                for (Arc a = n.firstInArc(); a != null; a = a.getNextHead())
                    if (seen.put(a.getTail(), Boolean.TRUE) == null)
                        queue.add(a.getTail());
            }
            // Parts are numbered in the order the node cursor first reaches them.
            count++;
        }
        return count;
    }
}
