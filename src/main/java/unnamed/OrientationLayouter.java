package unnamed;

/**
 * Orientation stage: the inner layout always lays out top to bottom; this stage turns the graph
 * into that frame before and back into the wanted orientation after (0 top to bottom, 1 left to
 * right, 2 bottom to top, 3 right to left). Nodes keep their own width and height.
 */
final class OrientationLayouter extends YHandlerNode
{
    private byte orientation;

    OrientationLayouter()
    {
    }

    public final void setValue(byte orientation)
    {
        if (orientation < 0 || orientation > 3)
            throw new IllegalArgumentException("Unknown orientation: " + orientation);
        this.orientation = orientation;
    }

    public final byte getValue()
    {
        return orientation;
    }

    public final void layout(LayoutGraph graph)
    {
        if (getHandler() == null)
            return;
        // Orientation 0 already is the inner frame, so nothing is turned.
        if (orientation == 0)
        {
            forward(graph);
            return;
        }
        transform(graph, true);
        // The finally turns the graph back even when the inner layout throws.
        try
        {
            forward(graph);
        }
        finally
        {
            transform(graph, false);
        }
    }

    /** The point in the top to bottom frame (toCore) or back in the wanted orientation. */
    final YPoint map(double x, double y, boolean toCore)
    {
        switch (orientation)
        {
            case 1:
                // Swapping x and y undoes itself; (10, 20) becomes (20, 10).
                return new YPoint(y, x);
            case 2:
                // Mirroring y undoes itself.
                return new YPoint(x, -y);
            case 3:
                // A quarter turn needs its inverse on the way back: (10, 20) goes to (20, -10) and
                // returns to (10, 20).
                return toCore ? new YPoint(y, -x) : new YPoint(-y, x);
            default:
                return new YPoint(x, y);
        }
    }

    private void transform(LayoutGraph graph, boolean toCore)
    {
        Arc[] arcs = graph.getArcs();
        // Edge points are read before any node moves, so the ends keep the positions they had
        // before the turn.
        LinkedNodeList[] points = new LinkedNodeList[arcs.length];
        for (int i = 0; i < arcs.length; i++)
            points[i] = graph.getEdgePointListWithEnds(arcs[i]);
        boolean swap = orientation == 1 || orientation == 3;
        Node2[] nodes = graph.getNodes();
        for (int i = 0; i < nodes.length; i++)
        {
            Node2 node = nodes[i];
            YPoint center = map(graph.getCenterX(node), graph.getCenterY(node), toCore);
            if (swap)
                graph.setSizeCoords(node, graph.getHeight(node), graph.getWidth(node));
            // The centre is set after the size, so resizing does not shift it.
            graph.setCenterCoords(node, center.xCoord, center.yCoord);
        }
        for (int i = 0; i < arcs.length; i++)
        {
            LinkedNodeList mapped = new LinkedNodeList();
            for (ListCell c = points[i].headNode(); c != null; c = c.next())
            {
                YPoint p = (YPoint) c.value();
                mapped.add(map(p.xCoord, p.yCoord, toCore));
            }
            graph.setEdgePoints(arcs[i], mapped);
        }
    }
}
