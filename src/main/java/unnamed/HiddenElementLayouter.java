package unnamed;

/**
 * Removes all nodes that are not marked by the selection data
 * provider, and all edges touching them, while the core layouter
 * runs, and restores them afterwards.
 */
public final class HiddenElementLayouter extends YHandlerNode
{
	// Space for hidden node and edge cache
	private ArcIterable deferredEdges = new ArcIterable();
	private TreeList deferredNodes = new TreeList();

	/*
	 * {@inheritDoc}
	 */
	public final void layout(LayoutGraph graph)
	{
		if (getHandler() != null)
		{
			ValueReader hidden = null;			
			// Nodes not marked true are hidden; without the provider, nothing is removed but the
			// layout still runs.
			if((hidden = graph.lookup(Layouter.SELECTED_NODES)) != null)
			{
				for
				(
					ArcCursorSource arcs = graph.arcCursor();
					arcs.hasNext();
					arcs.next()
				)
				{
					Arc edge;
					if
					(
						!hidden.getBoolean
						(
							(edge = arcs.getArc()).getTail()
						)
						|| !hidden.getBoolean
						(
							edge.getHead()
						)
					)
					{
						// Edges are removed before their end nodes, so node removal does not also
						// take them.
						deferredEdges.add(edge);
						graph.removeArc(edge);
					}
				}
				for(TreeCursor nodes = graph.nodeCursor(); nodes.hasNext(); nodes.next())
					if
					(
						!hidden.getBoolean
						(
							nodes.tree()
						)
					)
					{
						deferredNodes.add(nodes.tree());
						graph.removeNode(nodes.tree());
					}
			}
			forward(graph);
			// Nodes are restored before edges, because an edge can only return once both of its
			// ends exist.
			while(!deferredNodes.isEmpty())
				graph.reinsertNode
				(
					deferredNodes.takeFirst()
				);
			while(!deferredEdges.isEmpty())
				graph.reinsertArc
				(
					deferredEdges.firstArc()
				);
		}
	}
}
