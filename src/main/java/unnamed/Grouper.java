/*
 * Builds boundary forces for closed groups in three passes over the graph. The first pass gives
 * each closed group an inside force for its box less its insets and an outside force for its box
 * grown by a margin, then pins and fixes the group. The second adds each group's outside force to
 * the list of its nearest closed ancestor. The third maps every other node to that ancestor's
 * list, or to the top-level outside forces, reweights edges that cross group borders, and
 * registers the map on the builder. detach undoes the registration.
 */
package unnamed;

import java.awt.Insets;
import java.util.ArrayList;

/**
 * Sets up boundary forces for closed groups: one that keeps the members of a
 * group inside its box and one that keeps other nodes out of it.
 */
final class Grouper implements LayoutStep
{
	/**
	 * Node to force-list map read by the adapter. It is kept as a field so detach can release it,
	 * and it is created even when no closed group exists.
	 */
	private ValueAccessor pointAccessor;
	private final LayoutBuilder builder;
	private ValueMapAdapter adapter;

	Grouper(LayoutBuilder builder)
	{
		this.builder = builder;
	}

	public final void apply(LayoutContext2 ctx,LayoutGraph2 island)
	{
		LayoutGraph graph = island.getGraph();

		if (LayerKeys.isEmpty(graph))
			return;

		ValueReader insetsLookup = graph.lookup(LabelKeys.INSETS_KEY);

		pointAccessor = graph.createNodeMap();
		LayerKeys groups = new LayerKeys(graph);
		ValueAccessor groupPoints = graph.createNodeMap();
		ValueAccessor outPoints = graph.createNodeMap();
		ArrayList outForces = new ArrayList();
		// Default insets of 5 on each side, used when there is no insets lookup or it holds no
		// value for the node.
		Insets fromNothing = new Insets(5,5,5,5);
		ValueReader closedLookup = graph.lookup(FixedGroupingFeature.FIXED_GROUP_NODE_KEY);
		// Without the closed-group key, a constant TRUE mapping is used, so every group node
		// counts as closed.
		if (closedLookup == null)
			closedLookup = OpmlExporter.constantMapping(Boolean.TRUE);
		int count = 0;
		{
			yTreeNode cursor;
			cursor = graph.nodeCursor();
			while(cursor.hasNext())
			{
				Node2 node = cursor.currentNode();
				if (!groups.contains(node) || !closedLookup.getBoolean(node))
				{
					cursor.advance();
					continue;
				}
				count++;
				Insets insets = fromNothing;
				if (insetsLookup != null)
				{
					insets = (Insets)insetsLookup.getValue(node);
					if (insets == null)
						insets = fromNothing;
				}
				double x = graph.getX(node) + insets.left;
				double y = graph.getY(node) + insets.top;
				double width = graph.getWidth(node) - insets.left - insets.right;
				double height = graph.getHeight(node) - insets.top - insets.bottom;
				double strength = 1.0;
				// Example: a 100x60 box with 5-pixel insets has an inner box of 90x50, which gives
				// a scale of 5.
				double scale = Math.min(width,height) / 10;
				ForceBinding groupInside = new ForceBinding(new RoundedBoundaryForce(x,y,width,height,scale),ForceBinding.BOUNDED,0.0,strength);
				groupInside.setValue(10.0);
				ArrayList list = new ArrayList(1);
				list.add(groupInside);
				groupPoints.setValue(node,list);
				// The outside box is the group box grown by scale on every side, so a 100x60 box
				// at (0,0) with scale 5 becomes 110x70 at (-5,-5).
				ForceBinding otherOutside = new ForceBinding(new BoundaryForce(graph.getX(node) - scale,graph.getY(node) - scale,graph.getWidth(node) + (scale * 2),graph.getHeight(node) + (scale * 2),scale),ForceBinding.ABSOLUTE,0.0,strength);
				otherOutside.setMode(ForceBinding.PRIMARY);
				otherOutside.setValue(10.0);
				// Only groups with no parent group feed outForces; nested groups are added to
				// their ancestor's list in the next pass.
				if (groups.parentOf(node) == LayerKeys.root())
					outForces.add(otherOutside);
				outPoints.setValue(node,otherOutside);
				island.findNode(node).pin(1.0);
				island.findNode(node).markFixed(true);
				cursor.advance();
			}
		}

		// add the outside force of each closed group to the forces of its closed parent group
		if (count > 0)
		{
			yTreeNode cursor = graph.nodeCursor();
			while(cursor.hasNext())
			{
				Node2 node = cursor.currentNode();
				if (!groups.contains(node) || !closedLookup.getBoolean(node))
				{
					cursor.advance();
					continue;
				}
				Node2 parent;
				boolean hasParent;
				parent = groups.parentOf(node);
				// Climbs past group ancestors that are not closed, stopping at the nearest closed
				// one or at the root.
				while(parent != LayerKeys.root() && !closedLookup.getBoolean(parent))
					parent = groups.parentOf(parent);
				hasParent = (parent != LayerKeys.root());
				if (hasParent)
					((ArrayList)groupPoints.getValue(parent)).add(outPoints.getValue(node));
				cursor.advance();
			}
		}

		// give every other node the forces of its closed parent group, or the top level outside forces
		if (count > 0)
		{
			yTreeNode cursor = graph.nodeCursor();
			while(cursor.hasNext())
			{
				Node2 node = cursor.currentNode();
				LayoutNode layoutNode = island.findNode(node);
				// Closed group nodes got both flags in the first pass, so they are skipped and
				// receive no entry in pointAccessor.
				if (layoutNode.hasFlags() && closedLookup.getBoolean(node))
				{
					cursor.advance();
					continue;
				}
				Node2 parent;
				boolean hasParent;
				parent = groups.parentOf(node);
				while(parent != LayerKeys.root() && !closedLookup.getBoolean(parent))
					parent = groups.parentOf(parent);
				hasParent = (parent != LayerKeys.root());
				if (hasParent)
					pointAccessor.setValue(node,groupPoints.getValue(parent));
				else
					pointAccessor.setValue(node,outForces);
				cursor.advance();
			}

			// weight edges that run between closed groups or into one from the top level
			ArcCursorSource arcs = graph.arcCursor();
			while(arcs.hasNext())
			{
				Arc directedEdge = arcs.getArc();
				// Arcs for which isLayeredArc holds keep their weight.
				if (groups.isLayeredArc(directedEdge))
				{
					arcs.advance();
					continue;
				}
				Node2 source = directedEdge.getTail();
				Node2 target = directedEdge.getHead();
				Node2 sp,tp;
				boolean firstOut,secondOut;
				sp = groups.parentOf(source);
				tp = groups.parentOf(target);
				firstOut = (sp != LayerKeys.root() && closedLookup.getBoolean(sp));
				secondOut = (tp != LayerKeys.root() && closedLookup.getBoolean(tp));
				// Between two different closed parents, the weight is the distance of the parent
				// centers; centers at (0,0) and (30,40) give 50.
				if (firstOut && secondOut && tp != sp)
				{
					double sx,sy,tx,ty;
					sx = graph.getCenterX(sp);
					sy = graph.getCenterY(sp);
					tx = graph.getCenterX(tp);
					ty = graph.getCenterY(tp);
					double ideal = Math.sqrt((tx - sx) * (tx - sx) + (ty - sy) * (ty - sy));
					island.findEdge(directedEdge).setWeight(ideal);
				}
				else
				{
					// Only the direct parents are checked here. A 60x80 target group gives
					// sqrt(30² + 40²) = 50, and a weight of 15.
					if (secondOut && sp == LayerKeys.root())
					{
						double w = graph.getWidth(tp) / 2;
						double h = graph.getHeight(tp) / 2;
						double force = Math.sqrt(w * w + h * h);
						island.findEdge(directedEdge).setWeight(force * 0.3);
					}
					else if (tp == LayerKeys.root() && firstOut)
					{
						double w = graph.getWidth(sp) / 2;
						double h = graph.getHeight(sp) / 2;
						double force = Math.sqrt(w * w + h * h);
						island.findEdge(directedEdge).setWeight(force * 0.3);
					}
				}
				arcs.advance();
			}

			// The adapter is registered only when a closed group exists, which is why detach
			// checks it for null.
			adapter = new ValueMapAdapter(pointAccessor);
			builder.addModifier(adapter);
		}

		// The lists held in groupPoints stay reachable through pointAccessor after these maps are
		// released.
		graph.releaseAccessor(groupPoints);
		graph.releaseAccessor(outPoints);
		groups.dispose();
	}

	final void detach(LayoutGraph2 island)
	{
		// The null checks make a second detach call do nothing.
		if (pointAccessor != null)
		{
			island.getGraph().releaseAccessor(pointAccessor);
			pointAccessor = null;
		}
		if (adapter != null)
		{
			builder.removeModifier(adapter);
			adapter = null;
		}
	}
}
