package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Creates the {@link Ranker} of a layout graph and later hands out the ranks it computed.
 */
final class RankerFactory
{
    /**
     * Weak keys drop a graph's pending ranker once the graph itself is no longer referenced. Every
     * access is synchronized because WeakHashMap is not thread-safe.
     */
    private static final Map RANKERS = new WeakHashMap();

    RankerFactory()
    {
    }

    /** A new ranker for the graph; it becomes the graph's ranker for {@link #collect}. */
    static Ranker create(LayoutGraph graph)
    {
        Ranker ranker = new Ranker(graph);
        synchronized (RANKERS)
        {
            // A second create for the same graph replaces the ranker that collect would have used.
            RANKERS.put(graph, ranker);
        }
        return ranker;
    }

    /**
     * Solves the ranking of the graph's ranker and writes every node's rank into ranks. The ranker
     * hides no arcs, so nothing is added to restore.
     */
    public final void collect(LayoutGraph graph, ValueAccessor ranks, ArcIterable restore)
    {
        Ranker ranker;
        synchronized (RANKERS)
        {
            // Removing means each ranker is collected once; a second collect for the same graph
            // throws.
            ranker = (Ranker) RANKERS.remove(graph);
        }
        if (ranker == null)
            throw new IllegalStateException("No ranker was created for this graph");
        ranker.rank();
        for (TreeCursor c = graph.nodeCursor(); c.hasCurrent(); c.moveNext())
            ranks.setIntValue(c.tree(), ranker.rankOf(c.tree()));
    }
}
