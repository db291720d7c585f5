/*
 * Adds to a tree node one vector toward each of its children, each the offset divided by the
 * node's own radius, so larger nodes get weaker pulls.
 */
package unnamed;

final class TreeRepulsion implements ForceModel {
	private final SimulationState state;
	TreeRepulsion(SimulationState s) {
		state = s;
	}
	@Override
	public final Vector3 apply(LayoutNode n, LayoutContext2 ctx, Vector3 out) {
		LayerKeys tree = state.tree;
		Node2 node = n.getNode();
		if (tree == null || !tree.contains(node))
			return out;
		Vector3 p1 = n.getPosition();
		SimulationContext simulation = ctx.getSimulation();
		double r = n.getRadius();
		TreeList children = tree.childrenOf(node);
		for (ListCell i = children.headCell(); i != null; i = i.next()) {
			Node2 child = (Node2)i.value();
			LayoutNode childState = simulation.getNodeState(child);
			Vector3 p2 = childState.getPosition();
			double x = p2.getX()-p1.getX();
			double y = p2.getY()-p1.getY();
			double z = p2.getZ()-p1.getZ();
			double d = Math.sqrt(x*x+y*y+z*z);
			// Children at nearly the same point are skipped rather than adding a near-zero offset.
			if (d < 0.001)
				continue;
			// A zero radius is replaced by 0.001, giving a factor of 1000.
			double k = 1/(r == 0 ? 0.001 : r);
			out.add(x*k, y*k, z*k);
		}
		return out;
	}
}
