package unnamed;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Runs a drag as a loop over dispatcher events until a mouse release or cancellation, calling
 * onDrag for each mouse point.
 */
public class DragTask extends InteractionTask
{	

	@Override
	public final void execute()
	{
		int modifiers = this.modifiers;

		if (!dragging)
		{
			dragging = true;
			onDragStart();
		}

		// The start point is reported before any event is read, so onDrag always runs at least
		// once.
		handlePoint(startPoint, modifiers);

		boolean dragEnded = false;

		do {
			// Events that are neither mouse nor key events, null included, just pass to the next
			// iteration.
			AWTEvent event = peekEvent();

			if (event instanceof MouseEvent)
			{
				MouseEvent mouseEvent = (MouseEvent) event;

				// Modifiers follow the latest mouse event and replace those given to the
				// constructor.
				modifiers = mouseEvent.getModifiersEx();

				final int mouseX = mouseEvent.getX();
				final int mouseY = mouseEvent.getY();

				handlePoint(new Point2(mouseX, mouseY), modifiers);

				// The release point still reaches onDrag before the loop ends.
				if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED)
				{
					dragEnded = true;
				}
			}
			else if (event instanceof KeyEvent)
			{
				onKey((KeyEvent) event);
			}
		} while (!isCancelled() && !dragEnded);

		// onDragEnd runs after a cancellation as well as after a release.
		if (dragging)
		{
			dragging = false;
			onDragEnd();
		}
	}

	private void handlePoint(final Point2 mousePoint, final int modifiers)
	{
		// The position delta is measured from the centre of the dial rectangle, not from the start
		// point.
		final Vector2D delta = mousePoint.vectorFrom(dialCenter);

		delta.angle();

		onDrag(startPoint, mousePoint, delta, modifiers);
	}

	/**
	 * Override this method to do special set-up work when the drag starts.
	 * Called before the first onDrag call. Does nothing by default.
	 */
	protected void onDragStart()
	{
	}

	/**
	 * Override this method to do special clean-up work when the drag completes.
	 * Called after the last onDrag call. Does nothing by default.
	 */
	protected void onDragEnd()
	{
	}

	/**
	 * Handle drag events.
	 */
	protected void onDrag(Point2 startPoint, Point2 currentPoint,
		Vector2D positionDelta, int modifiers)
	{
	}

	/**
	 * Handle keyboard events.
	 */
	protected void onKey(KeyEvent event)
	{
	}

	/**
	 * DragTask constructor.
	 */
	public DragTask(EventDispatcher context, Rect2 dialRect, Point2 startPoint,
		int modifiers)
	{
		super(context);
		dialCenter = dialRect.getCenter();
		this.startPoint = startPoint;
		this.modifiers = modifiers;
	}

	private Point2 dialCenter;
	private Point2 startPoint;
	private int modifiers;
	private boolean dragging = false;
}
