/*
 * A drag task that turns a dial through mouse drags and arrow keys. Drags and keys only update
 * shared fields and queue the single UpdateRotateRunnable on the Swing event thread, which
 * computes and applies the value. Start and end are queued the same way, and the dial stays
 * highlighted for the whole drag.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public abstract class RotateTask extends DragTask
{
	protected void onStart()
	{
	}

	protected abstract void onEnd();

	protected abstract void onCancel();

	protected abstract void refresh();

	protected abstract void applyAngle(double finalAngle);

	@Override
	protected final void onDrag(final Point2 startPoint,
		final Point2 currentPoint, final Vector2D positionDelta, final int flags)
	{
		/*
		 * Store the drag vector with the y axis pointing up.
		 */

		modifierFlags = flags;
		// Dragging 10 pixels down gives dy = -10 after the flip below.
		lastVector = currentPoint.vectorFrom(startPoint);

		final double flipFactor = -1.0;

		lastVector =
			new Vector2D(lastVector.dx, flipFactor * lastVector.dy);

		/*
		 * If we're starting at the top or bottom of the dial...
		 */

		if (Math.abs(positionDelta.dx) < Math.abs(positionDelta.dy))
		{
			// When the start offset from the dial centre is mostly vertical, the vector is swapped
			// before use.
			lastVector = lastVector.swapped();
		}

		// perform the actual rotation later.
		SwingUtilities.invokeLater(updater);
	}

	public RotateTask(final EventDispatcher dispatcher, final Point2 startPoint,
		final int modifiers, final Dial knob, final Rect2 boundingRect,
		final double lowerBound, final double dialScaler, final double defaultAngle)
	{
		super(dispatcher, boundingRect, startPoint, modifiers);
		this.rotator = knob;

		minAngle = knob.getMinValue();
		maxAngle = knob.getStartValue();
		lowerLimit = lowerBound;

		final double normalizedWidth = 1.0;

		upperLimit = normalizedWidth;

		// The upper limit of 1.0 divided by 20 gives a 0.05 snap step for shift snapping.
		snapStep = normalizedWidth / 20.0;
	}

	private void setRotating(final boolean rotating)
	{
		// Only a change in highlight triggers a refresh, so repeated calls with the same value do
		// nothing.
		if (rotating != rotator.isHighlighted())
		{
			rotator.setHighlighted(rotating);
			refresh();
		}
	}

	@Override
	protected final void onDragStart()
	{
		setRotating(true);
		angle = rotator.getValue();
		SwingUtilities.invokeLater(new StartRotateRunnable(this));
	}

	@Override
	protected final void onDragEnd()
	{
		setRotating(false);
		SwingUtilities.invokeLater(new EndRotateRunnable(this));
	}

	@Override
	protected final void onKey(final KeyEvent keyEvent)
	{
		if (keyEvent.getID() == KeyEvent.KEY_PRESSED)
		{
			switch (keyEvent.getKeyCode())
			{
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_LEFT:
					// Each arrow press shifts the output by 0.01, and the updater trims
					// accumulated when the result passes a limit.
					accumulated -= 0.01;
					SwingUtilities.invokeLater(updater);
					break;

				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_UP:
					accumulated += 0.01;
					SwingUtilities.invokeLater(updater);
					break;

				case KeyEvent.VK_ESCAPE:
					cancel();
					// Cancelling ends the execute loop after this event, and reversed makes the
					// end runnable call onEnd.
					reversed = true;
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Dial value when the drag started.
	 */
	double angle;

	boolean reversed;

	Dial rotator;

	double minAngle;

	double maxAngle;

	double lowerLimit;

	double upperLimit;

	double snapStep;

	double accumulated;

	Vector2D lastVector;

	int modifierFlags;

	private Runnable updater = new UpdateRotateRunnable(this);
}
