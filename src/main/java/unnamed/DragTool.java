/*
 * Tracks press, drag and release to decide when a mouse gesture becomes a task. A press records
 * the start point and a small area centred on it. In unconstrained mode, a drag that leaves the
 * area switches the state to MOVED, and every drag event from then on yields a task. In
 * constrained mode, only a release inside the area after a press yields one. Subclasses supply the
 * task through createTask.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public abstract class DragTool extends Tool
{
	@Override
	public final void reset()
	{
		dragState = DragState.UP;
	}

	@Override
	public final InteractionTask handleEvent(final AWTEvent event)
	{
		InteractionTask task = null;

		if (event instanceof MouseEvent)
		{
			final MouseEvent mouseEvent = (MouseEvent) event;
			final Point2 currentPoint = new Point2(mouseEvent.getX(), mouseEvent.getY());
			final int modifiers = getModifiers(mouseEvent);

			switch (event.getID())
			{
				case MouseEvent.MOUSE_PRESSED:
					dragState = DragState.DOWN;
					startPoint = new Point2(mouseEvent.getX(), mouseEvent.getY());
					// With the default 6x6 size, the area reaches 3 pixels on each side of the
					// press point.
					dragArea = new Rect2(Point2.ZERO, getMinSize(mouseEvent)).centerAt(startPoint);
					break;

				case MouseEvent.MOUSE_RELEASED:
					// In constrained mode drags never change the state, so any release back inside
					// the area after a press counts, even if the pointer left it in between.
					if (constrained && dragState == DragState.DOWN &&
						dragArea.containsPoint(currentPoint))
					{
						task = createTask(startPoint, currentPoint, modifiers, mouseEvent);
					}
					dragState = DragState.UP;
					break;

				case MouseEvent.MOUSE_DRAGGED:
					if (!constrained)
					{
						if (dragState == DragState.DOWN && !dragArea.containsPoint(currentPoint))
						{
							dragState = DragState.MOVED;
						}
						if (dragState == DragState.MOVED)
						{
							task = createTask(startPoint, currentPoint, modifiers, mouseEvent);
						}
					}
					break;
			}
		}
		return task;
	}

	@SuppressWarnings("UnusedParameters")
	protected Vector2D getMinSize(final MouseEvent event)
	{
		return minSize;
	}

	protected abstract InteractionTask createTask(
		@SuppressWarnings("UnusedParameters") Point2 startPoint,
		@SuppressWarnings("UnusedParameters") Point2 currentPoint,
		@SuppressWarnings("UnusedParameters") int modifiers,
		@SuppressWarnings("UnusedParameters") MouseEvent event);

	public DragTool(final EventDispatcher context)
	{
		this(context, false);
	}

	public DragTool(final EventDispatcher context, final boolean constrained)
	{
		super(context);
		this.constrained = constrained;
	}

	private DragState dragState;

	private Vector2D minSize = new Vector2D(6.0, 6.0);

	private Point2 startPoint;

	private Rect2 dragArea;

	private final boolean constrained;
}
