/*
 * Reverses edges in place in two ways. reverseEdgePorts reverses each arc whose tail is deeper
 * than its head, and reverseFlaggedEdges reverses each arc whose connector reports flipped. Both
 * go through reverseEdge, which also toggles the connector's flip.
 */
package unnamed;

final class EdgeReverser
{
    EdgeReverser()
    {
    }


    public final void reverseEdgePorts(LayoutGraph graph, LayoutContext context)
    {
        ArcCursorSource cursor = graph.arcCursor();
        while (cursor.hasCurrent())
        {
            Arc e = cursor.getArc();
            NodeState tailState = context.contextOf(e.getTail());
            NodeState headState = context.contextOf(e.getHead());
            // Arcs of equal depth are left unchanged.
            if(tailState.getDepth() > headState.getDepth())
                reverseEdge(graph, context, e);
            cursor.moveNext();
        }
    }


    /**
     * Swaps the end points and reverses the bend order, then reverses the edge and toggles its
     * connector's flip.
     */
    private static void reverseEdge(LayoutGraph graph, LayoutContext context, Arc edge)
    {
        EdgeBends b;
        YPoint c = (b=graph.lookupEdgeBends(edge)).getSourcePoint();
        b.setSourcePoint(b.getTargetPoint());
        b.setTargetPoint(c);
        if(b.size() > 0)
        {
            // Swaps from both ends toward the middle. With 5 bends it swaps 0 with 4 and 1 with 3,
            // and bend 2 stays in place.
            int i = 0;
            for(int j = b.size() - 1; i < j; j--)
            {
                YPoint p = b.getPoint(i);
                YPoint q = b.getPoint(j);
                b.setPoint(i, q.xCoord, q.yCoord);
                b.setPoint(j, p.xCoord, p.yCoord);
                i++;
            }

        }
        graph.reverseEdge(edge);
        // The edge data must be a ConnectorNode. TerminalConnector.setFlipped throws, and
        // NullConnector ignores the toggle.
        ConnectorNode con = (ConnectorNode)context.getEdgeData(edge);
        con.setFlipped(!con.isFlipped());
    }


    public final void reverseFlaggedEdges(LayoutGraph graph, LayoutContext context)
    {
        ArcCursorSource cursor = graph.arcCursor();
        while (cursor.hasCurrent())
        {
            Arc e = cursor.getArc();
            EdgeView con = context.getEdgeData(e);
            if(con.isFlipped())
                reverseEdge(graph, context, e);
            cursor.moveNext();
        }
    }
}
