/*
 * After the wrapped handler has laid out the graph, fits the contents of every closed group back
 * into that group's box less its insets. It does nothing more without layers or without a
 * closed-group key. Each node that is not a closed group is mapped to its nearest closed ancestor
 * or to the root. For each group, GroupMover.moveGroup runs before LayoutTransform.fitInto gets
 * the inner box, and undoMoves runs once after all groups.
 */
package unnamed;

import java.awt.Insets;
import java.util.HashSet;
import java.util.Iterator;

final class GroupingMarker extends YHandlerNode
{
	public GroupingMarker()
	{
	}

	public final void layout(LayoutGraph graph)
	{
		// The handler runs first, so the fitting works on its result.
		if (getHandler() != null)
			getHandler().layout(graph);

		ValueReader insetsLookup = graph.lookup(LabelKeys.INSETS_KEY);
		ValueReader closedLookup = graph.lookup(FixedGroupingFeature.FIXED_GROUP_NODE_KEY);

		final boolean haveLayers = !LayerKeys.isEmpty(graph);

		if (!haveLayers || closedLookup == null)
			return;

		// Default insets of 5 on each side for groups with no insets value.
		Insets fromNothing = new Insets(5,5,5,5);
		LayerKeys groups = new LayerKeys(graph);
		// maps every node that is not a closed group to its nearest closed group ancestor, or to the root
		final ValueAccessor nodes = graph.createNodeMap();
		HashSet groupNodes = new HashSet();
		{
			yTreeNode cursor = graph.nodeCursor();
			while(cursor.hasNext())
			{
				Node2 node = cursor.currentNode();
				// Closed groups get no map entry. They are collected in a HashSet, so their
				// processing order is not fixed.
				if (groups.contains(node) && closedLookup.getBoolean(node))
				{
					groupNodes.add(node);
					cursor.advance();
					continue;
				}
				Node2 parent = groups.parentOf(node);
				while(parent != LayerKeys.root() && !closedLookup.getBoolean(parent))
					parent = groups.parentOf(parent);
				nodes.setValue(node,parent);
				cursor.advance();
			}
		}

		GroupMover tracker = new GroupMover(graph,nodes);
		// fit the contents of each closed group into its box less the insets
		for(Iterator it = groupNodes.iterator(); it.hasNext();)
		{
			Node2 parent = (Node2)it.next();
			tracker.moveGroup(parent);
			Insets insets = null;
			if (insetsLookup != null)
				insets = (Insets)insetsLookup.getValue(parent);
			if (insets == null)
				insets = fromNothing;
			LayoutTransform.fitInto(graph,
				graph.getX(parent) + insets.left,
				graph.getY(parent) + insets.top,
				graph.getWidth(parent) - insets.left - insets.right,
				graph.getHeight(parent) - insets.top - insets.bottom);
		}
		tracker.undoMoves();
		graph.releaseAccessor(nodes);
		groups.dispose();
	}
}
