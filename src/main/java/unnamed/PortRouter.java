package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the ends of the arcs of a layered graph the sides the layers imply: an arc to a later
 * layer leaves its source at the south and enters its target at the north, an arc to an earlier
 * layer the other way round, an arc within one layer leaves east and enters west. The sides are
 * written per arc as a pair of port placements {source, target}.
 */
final class PortRouter
{
    PortRouter()
    {
    }

    final void route(LayoutGraph graph, ChainList layers, ValueAccessor sides)
    {
        // Maps each node to its layer index. A node listed in two layers keeps the later index.
        Map layerOf = new HashMap();
        for (int i = 0; i < layers.size(); i++)
        {
            for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
                layerOf.put(c.value(), new Integer(i));
        }
        for (ArcCursorSource c = graph.arcCursor(); c.hasCurrent(); c.moveNext())
        {
            Arc arc = c.getArc();
            Integer from = (Integer) layerOf.get(arc.getTail());
            Integer to = (Integer) layerOf.get(arc.getHead());
            // An arc with an end in no layer gets no sides here and keeps whatever value it had.
            if (from == null || to == null)
                continue;
            byte source, target;
            // Example: tail in layer 1 and head in layer 3 give a south source and a north target.
            if (from.intValue() < to.intValue())
            {
                source = PortPlacement.SOUTH;
                target = PortPlacement.NORTH;
            }
            else if (from.intValue() > to.intValue())
            {
                source = PortPlacement.NORTH;
                target = PortPlacement.SOUTH;
            }
            else
            {
                source = PortPlacement.EAST;
                target = PortPlacement.WEST;
            }
            // Weak constraints only: the side is set and the point is left free.
            sides.setValue(arc, new Constraint[] {PortPlacement.of(source), PortPlacement.of(target)});
        }
    }
}
