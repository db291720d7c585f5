package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The end points of the arcs of a graph, taken before a stage runs and put back after it, so the
 * stage leaves no changed ports behind.
 */
final class PortSnapshot
{
    private final HashMap sourcePoints = new HashMap();
    private final HashMap targetPoints = new HashMap();

    /** Takes the source and target point of every arc of the graph. */
    final void capture(LayoutGraph graph)
    {
        // A new capture replaces the previous one entirely.
        sourcePoints.clear();
        targetPoints.clear();
        Arc[] arcs = graph.getArcs();
        for (int i = 0; i < arcs.length; i++)
        {
            sourcePoints.put(arcs[i], graph.getSourcePoint(arcs[i]));
            targetPoints.put(arcs[i], graph.getTargetPoint(arcs[i]));
        }
    }

    /** Puts back the points taken, on the arcs that are still in the graph. */
    final void restore(LayoutGraph graph)
    {
        for (Iterator it = sourcePoints.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            Arc arc = (Arc) e.getKey();
            // Arcs the stage removed are skipped. Arcs it added were never captured and keep their
            // own points.
            if (!graph.contains(arc))
                continue;
            graph.setSourcePoint(arc, (YPoint) e.getValue());
            // Both maps are filled with the same keys, so this lookup finds the target taken with
            // each source.
            graph.setTargetPoint(arc, (YPoint) targetPoints.get(arc));
        }
    }
}
