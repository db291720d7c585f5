package unnamed;

/**
 * Builds the tree hierarchy, marks tree membership and parents, then sets starting mass and
 * radius.
 */
final class Initializer
		implements LayoutStep {
	private final SimulationState state;
	Initializer(SimulationState s) {
		state = s;
	}
	@Override
	public final void apply(LayoutContext2 ctx, LayoutGraph2 g) {
		// Clearing first means a non-tree graph leaves no state from an earlier run.
		state.tree = null;
		state.nodes = null;
		LayoutGraph base = g.getGraph();
		if (!LayerKeys.isTree(base))
			return;
		LayerKeys tree = new LayerKeys(base);
		state.tree = tree;
		for (TreeCursor i = base.nodeCursor(); i.hasMore(); i.advance()) {
			Node2 n1 = i.tree();
			LayoutNode r = g.getNodeState(n1);
			if (tree.contains(n1)) {
				r.setInTree(true);
			}
			Node2 p = tree.parentOf(n1);
			// The root sentinel is not a real node, so its children get no tree parent.
			if (p != LayerKeys.root()) {
				r.setTreeParent(g.getNodeState(tree.parentOf(n1)));
			}
		}
		state.nodes = tree.layersFrom(LayerKeys.root());
		// l is the mean of temperature and ideal length, for example 40 and 60 give 50.
		double l = ctx.getTemperature()*0.5+ctx.getIdealLength()*0.5;
		// Tail-first order makes children's radii final before their parent reads them.
		for (ListCell i = state.nodes.tail(); i != null; i = i.prev()) {
			Node2 n1 = (Node2)i.value();
			if (!tree.contains(n1))
				continue;
			LayoutNode r = g.getNodeState(n1);
			if (r.isFixed())
				continue;
			double rSum = 0;
			TreeList children = tree.childrenOf(n1);
			double minX = Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			double minZ = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE;
			double maxY = -Double.MAX_VALUE;
			double maxZ = -Double.MAX_VALUE;
			for (ListCell j = children.headCell(); j != null; j = j.next()) {
				Node2 n2 = (Node2)j.value();
				LayoutNode r1 = g.getNodeState(n2);
				double r2 = r1.getRadius();
				// rSum adds three times each child's squared radius.
				rSum += r2*r2*3;
				double x = r1.getX();
				double y = r1.getY();
				double z = r1.getZ();
				r2 = r1.getRadius();
				minX = Math.min(minX, x-r2);
				maxX = Math.max(maxX, x+r2);
				minY = Math.min(minY, y-r2);
				maxY = Math.max(maxY, y+r2);
				minZ = Math.min(minZ, z-r2);
				maxZ = Math.max(maxZ, z+r2);
			}
			// The extra 1 keeps a childless node from dividing by zero.
			double rAvg = Math.sqrt(rSum/(children.size()+1));
			// Mass grows with the square root of child count; with no children m reduces to l.
			double m = Math.sqrt((rAvg+l*0.9)*(rAvg+l*0.9)*children.size())
					*0.50+l;
			r = g.getNodeState(n1);
			r.setMass(m*0.9);
			double w = (maxX-minX)/2;
			double h = (maxY-minY)/2;
			double d = (maxZ-minZ)/2;
			// Same floor of 50 as SizeUpdater; a childless node gets radius 50.
			double r2 = Math.max(50, Math.max(Math.max(w, h), d));
			r.setRadius(r2);
		}
	}
}
