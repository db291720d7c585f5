/*
 * Applies one frame of drag motion on the event dispatch thread: the motion is scaled by amount
 * and converted to an integer vector before the canvas scrolls.
 */
package unnamed;

// =========================================================================
final class MotionStep implements Runnable
{
	private Vector2D motion;
	private double amount;
	private AnimatedDrag owner;

	// --------------------------------------------------------------------------
	MotionStep(AnimatedDrag owner, Vector2D motion, double amount)
	{
		this.owner = owner;
		this.motion = motion;
		this.amount = amount;
	}

	// --------------------------------------------------------------------------
	public final void run()
	{
		owner.canvas.scrollTo(motion.scale(amount).toVector2i());
	}
}
