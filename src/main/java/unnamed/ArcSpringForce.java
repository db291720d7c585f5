/*
 * Sums a spring pull on one layout node toward the node at the other end of each of its arcs,
 * written into the caller's out vector. Arcs to a node with another tree parent scale the span by
 * crossScale.
 */
package unnamed;

final class ArcSpringForce
		implements ForceModel {
	/**
	 * The exponent for calculating repulsive forces.
	 */
	private int exponent = 1;
	private int crossExponent = 1;
	private double crossScale = 1;
	ArcSpringForce() {
	}
	public final void setExponent(int pow) {
		exponent = pow;
	}
	@Override
	public final Vector3 apply(LayoutNode n,
			LayoutContext2 c,
			Vector3 out) {
		Node2 n1 = n.getNode();
		Vector3 n1Pos = n.getPosition();
		LayoutNode myParent = n.getTreeParent();
		out.reset();
		ArcWalker arcs = n1.arcs();
		edges:
		for (; arcs.hasMore(); arcs.advance()) {
			Arc a = arcs.getArc();
			Node2 n2 = a.getOther(n1);
			if (n2 == n1)
				continue;
			SimulationContext ctx = c.getSimulation();
			LayoutNode r = ctx.getNodeState(n2);
			double springSize = ctx.getEdgeState(a).getSpan();
			int exponent = this.exponent;
			if (myParent != r.getTreeParent()) {
				springSize *= crossScale;
				exponent = crossExponent;
				// skip edges between a node and one of its tree ancestors
				if (n.isInTree() || r.isInTree()) {
					// Drops the arc when n is an ancestor of r (first walk) or r is an ancestor of
					// n (second walk); each walk starts at a parent.
					LayoutNode rA = r.getTreeParent();
					for (; rA != null; rA = rA.getTreeParent()) {
						if (rA == n)
							continue edges;
					}
					rA = myParent;
					for (; rA != null; rA = rA.getTreeParent()) {
						if (rA == r)
							continue edges;
					}
				}
			}
			// distance between n1 and n2
			Vector3 n2Pos = r.getPosition();
			double xd = n2Pos.getX()-n1Pos.getX();
			double yd = n2Pos.getY()-n1Pos.getY();
			double zd = n2Pos.getZ()-n1Pos.getZ();
			double d = Math.sqrt(xd*xd+yd*yd+zd*zd);
			if (d < 0.001)
				continue;
			double k;
			if (springSize == 0) {
				springSize = 0.001;
			}
			// Case 2 gives the pull length (d/s)^2: with d = 4 and s = 2, k = 4/4 = 1, so the
			// whole 4-long difference vector is added. Case 1 gives length d/s.
			switch (exponent) {
				case 1:
					k = 1/springSize;
					break;
				case 2:
					k = d/(springSize*springSize);
					break;
				default:
					k = LayoutContext2.power(d/springSize, this.exponent)/d;
			}
			out.add(xd*k, yd*k, zd*k);
		}
		return out;
	}
}
