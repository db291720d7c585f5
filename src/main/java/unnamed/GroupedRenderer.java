package unnamed;

/**
 * Puts the nodes of a graph into the columns given by a strategy.
 */
public final class GroupedRenderer implements LayerProcessor
//=========================
{
    private Strategy strategy;

    /**
     * Creates a new renderer that uses the given strategy.
     */
    public GroupedRenderer( Strategy strategy )
	//-----------------------------------------
	{
        if ( strategy == null )
		    throw new NullPointerException();
        this.strategy = strategy;
    }

    public final void process(LayoutGraph graph, ChainList col, LayoutContext context)
	//-----------------------------------------------
	{
        ArcIterable route = new ArcIterable();
        ValueAccessor acc = graph.createNodeMap();

            // assignGroups writes each node's group into acc and may collect arcs in route, which
            // are restored below.
            int size = strategy.assignGroups(graph, acc, route);

            // One column per group.
            for (int i = 0; i < size; i++)
            	col.add((byte)0, i);

            // The group index is the column index.
            TreeCursor nd = graph.nodeCursor();
            while (nd.ok())
            {
                Node2 child = nd.tree();
                // A node's group number must be below size, since only that many columns exist.
                col.get(acc.getInt(child)).addNode(child);

                nd.advance();
            }

        // Arcs collected in route are put back into the graph after the nodes are placed.
        for (ListCell curr = route.headNode(); curr != null; curr = curr.next())
            graph.reinsertArc((Arc)curr.value());

        graph.releaseAccessor(acc);
	}
}
