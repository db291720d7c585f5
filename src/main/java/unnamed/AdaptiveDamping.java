/*
 * Gives each node a damping equal to its mass plus a gain, clamped to [0, 1], or 0 when its pinned
 * value is exactly 1. The gain comes from a per-node MomentumTracker kept in history. The cosine
 * between the node's last two velocities is scaled by one of four gains, chosen by the cosine's
 * sign and by whether the previous cosine had the same sign.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Computes the damping of a node from its mass and from how the direction of
 * its velocity changes between updates.
 */
class AdaptiveDamping
{
	private Map history = new HashMap();
	double alignedPositiveGain;
	double alignedNegativeGain;
	double oppositePositiveGain;
	double oppositeNegativeGain;

	public double getDamping(LayoutNode item)
	{
		if (item.getPinnedValue() == 1)
			return 0;
		double change = computeGain(item);
		// With default gains, mass 0.9 and cosine 0.5 after 0.2 give 0.9 + 0.04 * 0.5 = 0.92.
		return Math.max(0,Math.min((item.getMass() + change),1.0));
	}

	AdaptiveDamping()
	{
		this(0.01,0.04,0.01,0.04);
	}

	AdaptiveDamping(double alignedNegativeGain,double alignedPositiveGain,
		double oppositeNegativeGain,double oppositePositiveGain)
	{
		this.oppositeNegativeGain = oppositeNegativeGain;
		this.alignedPositiveGain = alignedPositiveGain;
		this.oppositePositiveGain = oppositePositiveGain;
		this.alignedNegativeGain = alignedNegativeGain;
	}

	double computeGain(LayoutNode node)
	{
		MomentumTracker tracker = getTracker(node);
		// Every call pushes the velocity into the tracker, so one call per update keeps its
		// history in step.
		tracker.update(node.getVelocity());
		final double change = tracker.getCosine();
		final double prevChange = tracker.getPreviousCosine();
		// A product of zero counts as aligned, so a zero cosine on either update selects the
		// aligned gains.
		if ((change * prevChange) >= 0) {
			if (change > 0)
				return alignedPositiveGain * change;
			else
				return alignedNegativeGain * change;
		}
		if (change > 0)
			return oppositePositiveGain * change;
		else
			return oppositeNegativeGain * change;
	}

	MomentumTracker getTracker(LayoutNode node)
	{
		MomentumTracker tracker = (MomentumTracker)history.get(node);
		if (tracker == null)
		{
			tracker = new MomentumTracker();
			history.put(node, tracker);
		}
		return tracker;
	}
}
