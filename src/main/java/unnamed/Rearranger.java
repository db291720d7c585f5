package unnamed;

import java.util.TreeSet;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Closes the gaps between ranks: the distinct ranks of the graph's nodes become the layers
 * 0, 1, 2, ... in the same order.
 */
final class Rearranger
{
    Rearranger()
    {
    }

    /** Writes each node's layer into layers and returns the number of layers. */
    static int arrange(LayoutGraph graph, ValueAccessor ranks, ValueAccessor layers)
    {
        // TreeSet sorts the ranks ascending and drops duplicates.
        TreeSet distinct = new TreeSet();
        for (TreeCursor c = graph.nodeCursor(); c.hasCurrent(); c.moveNext())
            distinct.add(new Integer(ranks.getInt(c.tree())));
        HashMap layerOf = new HashMap();
        int k = 0;
        for (Iterator it = distinct.iterator(); it.hasNext();)
            layerOf.put(it.next(), new Integer(k++));
        for (TreeCursor c = graph.nodeCursor(); c.hasCurrent(); c.moveNext())
            layers.setIntValue(c.tree(), ((Integer) layerOf.get(new Integer(ranks.getInt(c.tree())))).intValue());
        return k;
    }
}
