package unnamed;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public abstract class Tool
{
	public final EventDispatcher getContext()
	{
		return context;
	}

	public void reset()
	{
	}

	public abstract InteractionTask handleEvent(AWTEvent event);

	/**
	 * Convert event modifiers.
	 * 
	 * @param event for which to retrieve modifiers.
	 * @return The modifier keys of the event; a pressed right button counts
	 *         as control.
	 */
	public static int getModifiers(final MouseEvent event)
	{
		final int ex = event.getModifiersEx();
		// modifierMask drops the mouse button bits, so a plain left-button drag reports no
		// modifiers.
		int m = ex & modifierMask;

		if ((ex & InputEvent.BUTTON3_DOWN_MASK) != 0)
		{
			m |= InputEvent.CTRL_DOWN_MASK;
		}
		return m;
	}

	/**
	 * Constructor for the Tool object.
	 * 
	 * @param context The dispatcher operating in this context.
	 */
	public Tool(final EventDispatcher context)
	{
		this.context = context;
	}

	private EventDispatcher context;

	/**
	 * Meta, control, shift, alt and alt-graph; every other bit from getModifiersEx is ignored.
	 */
	private static int modifierMask = (InputEvent.META_DOWN_MASK |
		InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK |
		InputEvent.ALT_GRAPH_DOWN_MASK);
}
