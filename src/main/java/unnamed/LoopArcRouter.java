package unnamed;

/**
 * Routes the loop arcs of one node orthogonally round the node. Each arc leaves its source point
 * straight out of its source side and enters its target point straight from its target side,
 * with one bend at the corner between two adjacent sides and two more round the node between
 * opposite sides. The n-th loop of the node runs n spacings further out than the first, so the
 * loops nest. Distances come from the graph's data under the four keys: VALUE_KEY (per node, the
 * gap from the node to its first loop), MIN_X_KEY (per arc, the least length of its first and
 * last segment), MAX_X_KEY and MAX_Y_KEY (per arc, the spacing to the loop before it across a
 * vertical and a horizontal side); without data the gaps given at construction are used.
 */
final class LoopArcRouter
{
    static final Object MAX_Y_KEY = "SideCalculator.MAX_Y_KEY";
    static final Object MAX_X_KEY = "SideCalculator.MAX_X_KEY";
    static final Object VALUE_KEY = "SideCalculator.VALUE_KEY";
    static final Object MIN_X_KEY = "SideCalculator.MIN_X_KEY";

    private static final double[][] DIRECTIONS = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};

    private final double horizontalGap;
    private final double verticalGap;

    LoopArcRouter(double horizontalGap, double verticalGap)
    {
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
    }

    /**
     * Sets the bends of the arcs in the list starting at first, all loops of node whose end points
     * are already set; sourceSides and targetSides give each arc's end placements.
     */
    final void layoutNode(LayoutGraph graph, Node2 node, ListCell first, ValueReader sourceSides,
        ValueReader targetSides, BorderProfile[] borders)
    {
        ValueReader nodeGaps = graph.lookup(VALUE_KEY);
        ValueReader minLengths = graph.lookup(MIN_X_KEY);
        ValueReader xSpacings = graph.lookup(MAX_X_KEY);
        ValueReader ySpacings = graph.lookup(MAX_Y_KEY);
        // The side indices follow DIRECTIONS: 0 top, 1 right, 2 bottom, 3 left; odd sides are
        // vertical, and their lines are x values.
        double gap = nodeGaps != null ? nodeGaps.getDouble(node) : horizontalGap;
        NodeBox box = graph.lookupNodeBox(node);
        double xOut = gap, yOut = gap;
        for (ListCell cell = first; cell != null; cell = cell.next())
        {
            Arc arc = (Arc) cell.value();
            YPoint p = graph.getAbsoluteSourcePoint(arc);
            YPoint q = graph.getAbsoluteTargetPoint(arc);
            int s = Sides.rotate(((Constraint) sourceSides.getValue(arc)).getSide(), 2);
            int t = Sides.rotate(((Constraint) targetSides.getValue(arc)).getSide(), 0);
            double least = minLengths != null ? minLengths.getDouble(arc) : verticalGap;
            // The outward offset is never less than the arc's least segment length, so the first
            // and last segments keep at least that length.
            double dx = Math.max(xOut, least), dy = Math.max(yOut, least);
            // The bounds cover both end points as well, so the loop also clears points that lie
            // outside the box.
            double minX = Math.min(box.getX(), Math.min(p.xCoord, q.xCoord));
            double maxX = Math.max(box.getX() + box.getWidth(), Math.max(p.xCoord, q.xCoord));
            double minY = Math.min(box.getY(), Math.min(p.yCoord, q.yCoord));
            double maxY = Math.max(box.getY() + box.getHeight(), Math.max(p.yCoord, q.yCoord));
            // The lines the loop runs along outside each side.
            double[] line = {minY - dy, maxX + dx, maxY + dy, minX - dx};
            YPoint p1 = out(p, s, line[s]);
            YPoint q1 = out(q, t, line[t]);
            LinkedNodeList bends = new LinkedNodeList();
            bends.add(p1);
            if (s == t)
            {
                bends.add(q1);
            }
            else if (((s + t) & 1) == 1)
            {
                bends.add((s & 1) == 1 ? new YPoint(p1.xCoord, q1.yCoord) : new YPoint(q1.xCoord, p1.yCoord));
                bends.add(q1);
            }
            else
            {
                // Opposite sides: round the side clockwise after the source side.
                int via = (s + 1) & 3;
                if ((via & 1) == 1)
                {
                    bends.add(new YPoint(line[via], p1.yCoord));
                    bends.add(new YPoint(line[via], q1.yCoord));
                }
                else
                {
                    bends.add(new YPoint(p1.xCoord, line[via]));
                    bends.add(new YPoint(q1.xCoord, line[via]));
                }
                bends.add(q1);
            }
            graph.setEdgeBends(arc, bends);
            // Each later loop runs one spacing further out; for example with gap 10 and spacing 5
            // the loops sit 10, 15 and 20 out.
            xOut += xSpacings != null ? xSpacings.getDouble(arc) : horizontalGap;
            yOut += ySpacings != null ? ySpacings.getDouble(arc) : verticalGap;
        }
    }

    /** The point where a segment leaving p straight out of the side meets the side's line. */
    private static YPoint out(YPoint p, int side, double line)
    {
        // Sides with an x direction (1, 3) fix x at the line and keep p's y; the others fix y.
        return DIRECTIONS[side][0] != 0 ? new YPoint(line, p.yCoord) : new YPoint(p.xCoord, line);
    }
}
