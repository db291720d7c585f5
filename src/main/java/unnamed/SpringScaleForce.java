/*
 * Reshapes a node's offset from the simulation center: x is scaled by distance and y divided by
 * it. A NaN, infinite or near-zero factor leaves result unchanged.
 */
package unnamed;

final class SpringScaleForce implements ForceModel
{
	private double stiffness;

	SpringScaleForce(double stiffness)
	{
		this.stiffness = stiffness;
	}

	SpringScaleForce()
	{
		this(0.2);
	}

	public final Vector3 apply(LayoutNode item, LayoutContext2 ctx, Vector3 result)
	{
		Vector3 point = item.getPosition();
		double rep = ctx.getSimulation().getRepulsionScale();
		double damping = ctx.getSimulation().getDamping();
		// factor by which x is multiplied and y is divided
		double distance = Math.sqrt(stiffness / (rep / damping));
		if (Double.isNaN(distance) || Double.isInfinite(distance))
			return result;
		if (distance < 0.0000001)
			return result;
		point.subtractInto(ctx.getSimulation().getCenter(),result);
		// With distance 2 and offset (10,10), this adds (10,-5), giving (20,5).
		result.add((distance * result.getX()) - result.getX(),(result.getY() / distance) - result.getY(),0);
		return result;
	}
}
