package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The places (SideConstraint) where the edges of one node may meet it; finds the place an edge
 * end should take.
 */
final class EdgeFinder
{
    private final List entries = new ArrayList();

    EdgeFinder()
    {
    }

    final void add(SideConstraint entry)
    {
        entries.add(entry);
    }

    /**
     * The cheapest place whose side is among the sides of the mask (a side of 255 fits every
     * mask); without such a place the cheapest place of all, and null when there is none. Among
     * equal costs the place added first wins.
     */
    final SideConstraint findConstraint(Arc edge, boolean atSource, int sideMask)
    {
        // best holds the cheapest place matching the mask; bestAny holds the cheapest place
        // overall as the fallback.
        SideConstraint best = null;
        SideConstraint bestAny = null;
        for (int i = 0; i < entries.size(); i++)
        {
            SideConstraint entry = (SideConstraint) entries.get(i);
            double cost = entry.getAssignment().getCost();
            // Strict comparison keeps the earlier place among equal costs.
            if (bestAny == null || cost < bestAny.getAssignment().getCost())
                bestAny = entry;
            // Example: places A (side 1, cost 3) and B (side 2, cost 1) with mask 1 give A,
            // although B is cheaper.
            if ((entry.getAssignment().getSide() & sideMask) != 0
                    && (best == null || cost < best.getAssignment().getCost()))
                best = entry;
        }
        return best != null ? best : bestAny;
    }

    /** The candidate whose position lies nearest to the point, or null for an empty list. */
    static Label2 findNearest(LinkedNodeList candidates, YPoint point)
    {
        Label2 nearest = null;
        double best = Double.MAX_VALUE;
        for (ListCell c = candidates.headNode(); c != null; c = c.next())
        {
            Label2 candidate = (Label2) c.value();
            double d = YPoint.distance(candidate.getBox(), point);
            // Strict comparison: among equal distances the earliest candidate in the list wins.
            if (d < best)
            {
                best = d;
                nearest = candidate;
            }
        }
        return nearest;
    }
}
