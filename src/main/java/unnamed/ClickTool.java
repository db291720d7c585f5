/*
 * Turns mouse events into tasks for a tool that has an active state. A press or exit deactivates
 * the tool and yields a task only if it was active. A move while active and inside returns null.
 * Any other move deactivates the tool if it was active and yields a task flagged as a move,
 * carrying whether the tool was active.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public abstract class ClickTool extends Tool
{
	protected abstract AxisConstrainedTool createTask(Point2 point, MouseEvent event,
		boolean dragEventOfOwnClick, boolean active);

	protected abstract boolean isActive();

	protected abstract boolean isInside(Point2 point);

	protected abstract void deactivate();

	@Override
	public final InteractionTask handleEvent(final AWTEvent event)
	{
		AxisConstrainedTool task = null;

		if (event instanceof MouseEvent)
		{
			final MouseEvent mouseEvent = (MouseEvent) event;
			final Point2 p1 = new Point2(mouseEvent.getX(), mouseEvent.getY());

			getModifiers(mouseEvent);

			boolean active;

			switch (event.getID())
			{
				case MouseEvent.MOUSE_PRESSED:
				case MouseEvent.MOUSE_EXITED:
					active = isActive();
					deactivate();
					if (active)
					{
						task = createTask(p1, (MouseEvent) event, false, true);
					}
					break;

				case MouseEvent.MOUSE_MOVED:
					if (isActive())
					{
						if (isInside(p1))
						{
							// Returning here leaves the tool active while the pointer stays
							// inside.
							return null;
						}
						active = isActive();
						deactivate();
					}
					else
					{
						active = false;
					}
					task = createTask(p1, (MouseEvent) event, true, active);
					break;

				default:
					break;
			}
		}
		return task;
	}

	public ClickTool(final EventDispatcher context)
	{
		super(context);
	}
}
