/*
 * Runs at each step to let every non-fixed tree node's radius follow the box around its children.
 * The old radius is blended 40 percent with the new target at 60 percent, so sizes change
 * gradually. Nothing happens until Initializer has stored a tree in the shared state.
 */
package unnamed;

final class SizeUpdater
		implements LayoutStep {
	private final SimulationState state;
	SizeUpdater(SimulationState s) {
		state = s;
	}
	@Override
	public final void apply(LayoutContext2 c, LayoutGraph2 g) {
		LayerKeys tree = state.tree;
		if (tree == null) {
			return;
		}
		// Assumes nodes is set whenever tree is, as Initializer does.
		for (ListCell i = state.nodes.tail(); i != null; i = i.prev()) {
			Node2 n = (Node2)i.value();
			if (!tree.contains(n))
				continue;
			LayoutNode r = g.getNodeState(n);
			if (r.isFixed())
				continue;
			TreeList children = tree.childrenOf(n);
			double minX = Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			double minZ = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE;
			double maxY = -Double.MAX_VALUE;
			double maxZ = -Double.MAX_VALUE;
			for (ListCell j = children.headCell(); j != null; j = j.next()) {
				Node2 child = (Node2)j.value();
				LayoutNode childState = g.getNodeState(child);
				double x = childState.getX();
				double y = childState.getY();
				double z = childState.getZ();
				double childRadius = childState.getRadius();
				minX = Math.min(minX, x-childRadius);
				maxX = Math.max(maxX, x+childRadius);
				minY = Math.min(minY, y-childRadius);
				maxY = Math.max(maxY, y+childRadius);
				minZ = Math.min(minZ, z-childRadius);
				maxZ = Math.max(maxZ, z+childRadius);
			}
			LayoutNode nodeState = g.getNodeState(n);
			double w = (maxX-minX)/2;
			double h = (maxY-minY)/2;
			double d = (maxZ-minZ)/2;
			// Children spanning x from -30 to 170 give w 100, so radius 50 becomes 50*0.4+100*0.6
			// = 80; childless nodes aim at the floor of 50.
			double targetRadius = Math.max(50, Math.max(Math.max(w, h), d));
			nodeState.setRadius(nodeState.getRadius()*0.4+targetRadius*0.6);
		}
	}
}
