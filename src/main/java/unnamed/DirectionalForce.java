/*
 * Adds to a node a force along its velocity, scaled by the square root of its mass, by one minus
 * its balance and by strength, 100 by default. Nothing is added for zero mass, a balance of
 * exactly 1 or zero velocity, and o serves only as scratch space.
 */
package unnamed;

class DirectionalForce implements SolverContext {
	private double strength = 100;
	public void apply(LayoutNode n, Vector3 o) {
		if (n.getMass() == 0)
			return;
		if (n.getBalance() == 1)
			return;
		double sqrtMass = Math.sqrt(n.getMass());
		if (sqrtMass == 0)
			return;
		Vector3 velocity = n.getVelocity();
		if (velocity.isZero())
			return;
		o.set(velocity.getX(), velocity.getY(), velocity.getZ());
		o.normalize();
		o.scale(sqrtMass*(1-n.getBalance())*strength);
		n.addForce(o);
	}
	DirectionalForce() {
		this(100);
	}
	DirectionalForce(double strength) {
		this.strength = strength;
	}
}
