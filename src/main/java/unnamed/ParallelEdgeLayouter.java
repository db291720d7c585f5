package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parallel edge stage: of the edges joining the same two nodes only the first is laid out by the
 * inner layout; the others then follow its route, shifted sideways by the edge distance in turn
 * to one side and the other, across the direction of its first segment.
 */
final class ParallelEdgeLayouter extends YHandlerNode
{
    private final double spacing = 10;

    ParallelEdgeLayouter()
    {
    }

    public final void layout(LayoutGraph graph)
    {
        if (getHandler() == null)
            return;
        Map groups = new HashMap();
        List hidden = new ArrayList();
        List representatives = new ArrayList();
        List ranks = new ArrayList();
        Arc[] arcs = graph.getArcs();
        for (int i = 0; i < arcs.length; i++)
        {
            Arc arc = arcs[i];
            // Self loops are never grouped; the inner layout routes each one itself.
            if (arc.getTail() == arc.getHead())
                continue;
            int a = arc.getTail().index(), b = arc.getHead().index();
            // The key ignores direction: nodes 3 and 5, joined either way, share 3 * 2147483647 +
            // 5.
            Long key = new Long(Math.min(a, b) * (long) Integer.MAX_VALUE + Math.max(a, b));
            List group = (List) groups.get(key);
            if (group == null)
            {
                group = new ArrayList();
                groups.put(key, group);
                // The first arc of a pair stays in the graph as its representative.
                group.add(arc);
                continue;
            }
            hidden.add(arc);
            representatives.add(group.get(0));
            // The rank is the number of arcs already in the group: the second arc gets 1, the
            // third 2.
            ranks.add(new Integer(group.size()));
            group.add(arc);
        }
        // Without these, the inner layout sees one arc per pair of nodes.
        for (int i = 0; i < hidden.size(); i++)
            graph.removeArc((Arc) hidden.get(i));
        try
        {
            forward(graph);
        }
        finally
        {
            // Reinserted in finally, so the graph keeps all its arcs even when the inner layout
            // throws.
            for (int i = 0; i < hidden.size(); i++)
                graph.reinsertArc((Arc) hidden.get(i));
        }
        // Only after forward do the representatives have routes to follow.
        for (int i = 0; i < hidden.size(); i++)
            follow(graph, (Arc) hidden.get(i), (Arc) representatives.get(i), ((Integer) ranks.get(i)).intValue());
    }

    /** Routes the arc along the representative, shifted by the rank-th sideways step. */
    private void follow(LayoutGraph graph, Arc arc, Arc representative, int rank)
    {
        LinkedNodeList route = graph.getEdgePointListWithEnds(representative);
        // Sideways means across the representative's first segment, so ends that leave a side
        // straight stay on it.
        YPoint first = (YPoint) route.get(0);
        YPoint second = (YPoint) route.get(1);
        double dx = second.xCoord - first.xCoord, dy = second.yCoord - first.yCoord;
        double length = Math.sqrt(dx * dx + dy * dy);
        // A zero-length first segment falls back to the line from first to last point, and then to
        // the x axis.
        if (length == 0)
        {
            YPoint last = (YPoint) route.peekLast();
            dx = last.xCoord - first.xCoord;
            dy = last.yCoord - first.yCoord;
            length = Math.sqrt(dx * dx + dy * dy);
        }
        if (length == 0)
        {
            dx = 1;
            dy = 0;
            length = 1;
        }
        // Steps 1, -1, 2, -2, ... times the spacing, across the line from source to target.
        double shift = ((rank + 1) / 2) * spacing * (rank % 2 == 1 ? 1 : -1);
        // (-dy, dx) over the length is the unit normal of the segment, scaled by the shift.
        double sx = -dy / length * shift, sy = dx / length * shift;
        LinkedNodeList moved = new LinkedNodeList();
        for (ListCell c = route.headNode(); c != null; c = c.next())
        {
            YPoint p = (YPoint) c.value();
            moved.add(new YPoint(p.xCoord + sx, p.yCoord + sy));
        }
        // An arc the other way round takes the shifted route backwards.
        if (representative.getTail() != arc.getTail())
            moved.reverse();
        graph.setEdgePoints(arc, moved);
    }
}
