package unnamed;

/**
 * The loop arcs of one node and the tracks they run on beside the node's box. Each of the four
 * sides (0 north, 1 east, 2 south, 3 west, clockwise) has three tracks: one before the middle of
 * the side (seen clockwise), one at the middle and one after it. The size of the box is taken
 * when the view is made, so the tracks stay where they are while a router shrinks the box.
 */
final class NodeBoxView implements LayeredGraphView
{
    private final NodeBox box;
    private final double width;
    private final double height;
    private final ArcIterable edges = new ArcIterable();
    /**
     * Track for side s and slot k sits at index s * 3 + k.
     */
    private final Track[] tracks = new Track[12];

    NodeBoxView(NodeBox box)
    {
        this.box = box;
        // Read once here; pointAt uses this size but the box's current location.
        this.width = box.getWidth();
        this.height = box.getHeight();
        for (int side = 0; side < 4; side++)
        {
            for (int k = 0; k < 3; k++)
                tracks[side * 3 + k] = new Track(side, (k + 1) / 4.0);
        }
    }

    public final void setEdge(Arc arc)
    {
        edges.addLast(arc);
    }

    public final ListCell getStart()
    {
        return edges.headNode();
    }

    public final ArcIterable getEdges()
    {
        return edges;
    }

    public final Side getNodeBefore(int side)
    {
        // side & 3 wraps any int onto 0 to 3, so 5 gives east and -1 gives west.
        return tracks[(side & 3) * 3];
    }

    public final Side getNodeAt(int side)
    {
        return tracks[(side & 3) * 3 + 1];
    }

    public final Side getNodeAfter(int side)
    {
        return tracks[(side & 3) * 3 + 2];
    }

    /**
     * A track on one side: its coordinate is the fraction of the side, clockwise, where it
     * meets the box; pointAt gives the point of the border there, moved outwards by the offset.
     */
    private final class Track implements Side
    {
        private final int side;
        private final double fraction;
        private final ArcIterable arcs = new ArcIterable();

        Track(int side, double fraction)
        {
            this.side = side;
            this.fraction = fraction;
        }

        public final void addEdge(Arc arc)
        {
            arcs.addLast(arc);
        }

        public final double coordinate()
        {
            return fraction;
        }

        public final YPoint pointAt(double coordinate, double offset)
        {
            double x = box.getX(), y = box.getY();
            switch (side)
            {
                case 0:
                    // Offset is subtracted on north and west and added on east and south, so a
                    // positive offset always points away from the box.
                    return new YPoint(x + coordinate * width, y - offset);
                case 1:
                    return new YPoint(x + width + offset, y + coordinate * height);
                case 2:
                    // South and west run against the axis so fractions grow clockwise: coordinate
                    // 0.25 on the south side lies at x + 0.75 * width.
                    return new YPoint(x + (1 - coordinate) * width, y + height + offset);
                default:
                    return new YPoint(x - offset, y + (1 - coordinate) * height);
            }
        }
    }
}
