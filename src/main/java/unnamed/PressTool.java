/*
 * Creates a task on each mouse press, passing the press point and getModifiers' result, where a
 * held right button adds control. Every other event yields null.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public abstract class PressTool extends Tool
{
	protected abstract InteractionTask createTask(Point2 point, int modifiers,
		MouseEvent event);

	@Override
	public final InteractionTask handleEvent(final AWTEvent event)
	{
		InteractionTask task = null;

		if (event instanceof MouseEvent)
		{
			final MouseEvent mouseEvent = (MouseEvent) event;
			final Point2 p1 = new Point2(mouseEvent.getX(), mouseEvent.getY());
			final int mod = getModifiers(mouseEvent);

			switch (event.getID())
			{
				case MouseEvent.MOUSE_PRESSED:
					task = createTask(p1, mod, mouseEvent);
					break;

				default:
					break;
			}
		}
		return task;
	}

	/**
	 * Constructor for the PressTool object
	 * 
	 * @param context The dispatcher operating in this context.
	 */
	public PressTool(final EventDispatcher context)
	{
		super(context);
	}
}
