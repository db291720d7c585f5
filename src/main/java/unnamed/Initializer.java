/*
 * Prepares the tree data that later steps share through SimulationState before the simulation
 * runs. When the layout graph is a tree, it stores a LayerKeys view, marks tree membership and
 * parent links on each node's layout state, and keeps the layer order. It then walks that order
 * from the tail. For each non-fixed tree node it sets a mass from its children's radii and count,
 * and a radius from the box that encloses its children.
 */
package unnamed;

final class Initializer
		implements LayoutStep {
	private final SimulationState state;
	Initializer(SimulationState s) {
		state = s;
	}
	@Override
	public final void apply(LayoutContext2 ctx, LayoutGraph2 g) {
		// Cleared first so a non-tree graph leaves no stale tree behind; SizeUpdater and
		// TreeRepulsion then do nothing.
		state.tree = null;
		state.nodes = null;
		LayoutGraph base = g.getGraph();
		if (!LayerKeys.isTree(base))
			return;
		LayerKeys tree = new LayerKeys(base);
		state.tree = tree;
		for (TreeCursor i = base.nodeCursor(); i.hasMore(); i.advance()) {
			Node2 node = i.tree();
			LayoutNode layoutNode = g.getNodeState(node);
			if (tree.contains(node)) {
				layoutNode.setInTree(true);
			}
			Node2 parent = tree.parentOf(node);
			// Nodes whose parent is the root marker get no tree parent, so parent-chain walks end
			// at them.
			if (parent != LayerKeys.root()) {
				layoutNode.setTreeParent(g.getNodeState(tree.parentOf(node)));
			}
		}
		state.nodes = tree.layersFrom(LayerKeys.root());
		// length is the mean of temperature and ideal length, for example 40 and 60 give 50.
		double length = ctx.getTemperature()*0.5+ctx.getIdealLength()*0.5;
		// Each node reads its children's current radii, so walking from the tail lets children
		// later in the list be sized before their parent.
		for (ListCell i = state.nodes.tail(); i != null; i = i.prev()) {
			Node2 node = (Node2)i.value();
			if (!tree.contains(node))
				continue;
			LayoutNode layoutNode = g.getNodeState(node);
			if (layoutNode.isFixed())
				continue;
			double rSum = 0;
			TreeList children = tree.childrenOf(node);
			double minX = Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			double minZ = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE;
			double maxY = -Double.MAX_VALUE;
			double maxZ = -Double.MAX_VALUE;
			for (ListCell j = children.headCell(); j != null; j = j.next()) {
				Node2 child = (Node2)j.value();
				LayoutNode childNode = g.getNodeState(child);
				double childRadius = childNode.getRadius();
				rSum += childRadius*childRadius*3;
				double x = childNode.getX();
				double y = childNode.getY();
				double z = childNode.getZ();
				childRadius = childNode.getRadius();
				minX = Math.min(minX, x-childRadius);
				maxX = Math.max(maxX, x+childRadius);
				minY = Math.min(minY, y-childRadius);
				maxY = Math.max(maxY, y+childRadius);
				minZ = Math.min(minZ, z-childRadius);
				maxZ = Math.max(maxZ, z+childRadius);
			}
			// The +1 keeps a childless node from dividing by zero; two children of radius 10 give
			// rSum 600 and rAvg about 14.1.
			double rAvg = Math.sqrt(rSum/(children.size()+1));
			// Mass grows with the square root of child count; with no children mass reduces to length.
			double mass = Math.sqrt((rAvg+length*0.9)*(rAvg+length*0.9)*children.size())
					*0.50+length;
			layoutNode = g.getNodeState(node);
			// E.g. a childless node with length 50 gets mass 50, stored as 45.
			layoutNode.setMass(mass*0.9);
			double w = (maxX-minX)/2;
			double h = (maxY-minY)/2;
			double d = (maxZ-minZ)/2;
			// With no children the extents come out as negative infinity, so the floor of 50
			// applies.
			double radius = Math.max(50, Math.max(Math.max(w, h), d));
			layoutNode.setRadius(radius);
		}
	}
}
