/*
 * Marks each island node pinned when the hierarchy gives it children, and links it to the layout
 * node of its hierarchy parent unless that parent is the root. The hierarchy helper is disposed
 * even if the loop throws.
 */
package unnamed;

final class ClusterParentAssigner implements LayoutStep
{
	public final void apply(LayoutContext2 ctx,LayoutGraph2 island)
	{
		LayoutGraph graph = island.getGraph();

		if (LayerKeys.isEmpty(graph))
			return;

		LayerKeys layerInfo = new LayerKeys(graph);
		try
		{
			// pin nodes that have children and link each node to its parent's layout node
			yTreeNode nodes = graph.nodeCursor();
			while(nodes.hasNext())
			{
				Node2 node = nodes.currentNode();
				LayoutNode ln = island.findNode(node);
				if (layerInfo.contains(node) && layerInfo.childrenOf(node).size() > 0)
					ln.markPinned(true);
				if (layerInfo.parentOf(node) != LayerKeys.root())
					ln.setParent(island.getNodeState(layerInfo.parentOf(node)));
				nodes.advance();
			}
		}
		finally
		{
			layerInfo.dispose();
		}
	}
}
