/*
 * Computes the push one layout node gets from every other non-fixed node in the simulation graph,
 * adds each push into the caller's out vector and returns it. Each push runs along the offset from
 * the other node to this one. Pairs where one node is a tree ancestor of the other are skipped.
 * The exponent set through setExponent decides how steeply the push falls off as the gap between
 * the node surfaces grows.
 */
package unnamed;

/**
 * Attraction force, based on its exponent.
 */
final class AttractionForce
		implements ForceModel {
	private int exponent = 2;

	AttractionForce() {
	}
	/**
	 * Sets the exponent for the force calculation.
	 * @param pow The new exponent.
	 */
	public final void setExponent(int pow) {
		exponent = pow;
	}

	@Override
	public final Vector3 apply(LayoutNode n,
			LayoutContext2 c,
			Vector3 out) {
		Node2 n0 = n.getNode();
		Vector3 n1Pos = n.getPosition();
		SimulationContext ctx = c.getSimulation();
		double myRad = n.getRadius();
		TreeCursor i = ctx.getGraph().nodeCursor();
		nodes:
		for (; i.hasMore(); i.advance()) {
			Node2 n2 = i.tree();
			if (n2 == n0)
				continue;
			LayoutNode r = ctx.getNodeState(n2);
			if (r.isFixed())
				continue;
			// skip nodes that are tree ancestors of one another
			if (n.isInTree()) {
				// Walks r's parent chain; finding n means n is an ancestor of r, so the pair is
				// skipped.
				LayoutNode rA = r.getTreeParent();
				for (; rA != null; rA = rA.getTreeParent()) {
					if (rA == n)
						continue nodes;
				}
				if (r.isInTree()) {
					rA = n.getTreeParent();
					for (; rA != null; rA = rA.getTreeParent()) {
						if (rA == r)
							continue nodes;
					}
				}
			} else if (r.isInTree()) {
				// When only r is in the tree, only the case where r is an ancestor of n is
				// checked.
				LayoutNode rA = n.getTreeParent();
				for (; rA != null; rA = rA.getTreeParent()) {
					if (rA == r)
						continue nodes;
				}
			}
			// distance between n1 and n2
			Vector3 n2Pos = r.getPosition();
			double xd = n1Pos.getX()-n2Pos.getX();
			double yd = n1Pos.getY()-n2Pos.getY();
			double zd = n1Pos.getZ()-n2Pos.getZ();
			double d = Math.sqrt(xd*xd+yd*yd+zd*zd);
			if (d == 0) continue;
			// Gap between the two node surfaces, clamped to 0.001 so overlapping nodes give a
			// large but finite factor; e.g. d 10 with radii 3 and 4 gives 3.
			double dK = Math.max(d-(myRad+r.getRadius()), 0.001);
			double iLen = c.getIdealLength();
			double k;
			// k carries a 1/d factor, so k times the raw offset is a vector of length k*d; e.g.
			// exponent 2, iLen 60 and dK 3 give a push of length 400.
			switch (exponent) {
				case 1:
					k = iLen/(dK*d);
					break;
				case 2:
					k = iLen*iLen/(dK*dK*d);
					break;
				default: {
					k = LayoutContext2.power(iLen/dK, exponent)/d;
				}
			}
			out.add(xd*k, yd*k, zd*k);
		}
		return out;
	}

}
