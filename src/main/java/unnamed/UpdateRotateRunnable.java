package unnamed;

import java.awt.event.InputEvent;

import com.lorrerel.MathUtils;

final class UpdateRotateRunnable implements Runnable
{

	UpdateRotateRunnable(final RotateTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		// Updates queued before the drag ended are dropped once the dial is no longer highlighted.
		if (!task.rotator.isHighlighted())
		{
			return;
		}

		double newAngle;

		/*
		 * A drag of more than 20 pixels vertically keeps the starting value;
		 * otherwise the horizontal drag distance is mapped onto a change of
		 * the value.
		 */

		if (Math.abs(task.lastVector.dy) > 20)
		{
			// reversed also decides which callback EndRotateRunnable calls.
			task.reversed = true;
			newAngle = task.angle;
		}
		else
		{
			task.reversed = false;

			// A horizontal drag between -150 and 150 is mapped onto -maxAngle to maxAngle.
			final double angleDelta =
				MathUtils.mapRange(task.lastVector.dx, -150, 150, -task.maxAngle, task.maxAngle);

			newAngle = MathUtils.clamp(task.angle + angleDelta, task.minAngle, task.maxAngle);
		}

		double finalAngle =
			MathUtils.mapRange(newAngle, task.minAngle, task.maxAngle, task.lowerLimit,
				task.upperLimit);

		// Key nudges are added on the output scale, after the mapping.
		finalAngle += task.accumulated;

		if (finalAngle > task.upperLimit)
		{
			// The overshoot is taken out of accumulated so that the opposite key acts at once:
			// 1.03 against an upper limit of 1.0 lowers accumulated by 0.03.
			task.accumulated -= (finalAngle - task.upperLimit);
			finalAngle = task.upperLimit;
		}
		else if (finalAngle < task.lowerLimit)
		{
			task.accumulated += task.lowerLimit - finalAngle;
			finalAngle = task.lowerLimit;
		}

		/*
		 * With shift held, the value is rounded to multiples of
		 * task.snapStep.
		 */

		final boolean shiftDown = (task.modifierFlags & InputEvent.SHIFT_DOWN_MASK) != 0;

		if (shiftDown)
		{
			final double roundedAngle =
				MathUtils.roundToStep(finalAngle, task.snapStep);
			finalAngle = roundedAngle;
		}

		task.applyAngle(finalAngle);
	}

	private RotateTask task;
}
