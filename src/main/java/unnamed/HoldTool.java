/*
 * Tracks a mouse hold inside a rectangular region, starting as active before any event is read and
 * polling events until a release or cancellation. The active flag makes onHoldStart and onHoldEnd
 * fire only on a change, when the pointer enters or leaves the region, so repeated events on the
 * same side do nothing. onHoldTick fires once at the end, only if the last mouse position was
 * inside.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public class HoldTool extends InteractionTask {

	private Rect2 region;

	private boolean active;
	private Point2 current;

	private int startMask;
	private int modifierMask;

	public HoldTool(EventDispatcher dispatcher, Rect2 region,
					int startMask, int modifierMask) {
		super(dispatcher);

		this.region = region;

		this.active = false;

		this.startMask = startMask;
		this.modifierMask = modifierMask;
	}

	@Override
	public final void execute() {
		final int startMask = this.startMask;
		int modifierMask = this.modifierMask;

		beginHold(startMask, modifierMask);

		boolean inside = false;
		boolean terminate = false;

		// Events that are not mouse events leave inside and terminate unchanged, so the loop keeps
		// polling.
		do {
			AWTEvent e = peekEvent();

			if (e instanceof MouseEvent) {
				MouseEvent m = (MouseEvent) e;
				modifierMask = m.getModifiersEx( );

				current = new Point2(
						m.getX(), m.getY());

				inside = region.containsPoint(current);
				if (!inside)
					 endHold(startMask, modifierMask);
				else beginHold(startMask, modifierMask);

				terminate = (m.getID() == MouseEvent.MOUSE_RELEASED);
			}
		} while (!isCancelled() &&
				 !terminate);

		endHold(startMask, modifierMask);
		if ( inside) onHoldTick(
				startMask);
	}

	private void beginHold(
			int startMask, int modifierMask) {
		if (!active) {
			 active = true;
			 onHoldStart();
		}
	}

	private void endHold(int startMask, int modifierMask) {
		if ( active) {
			 active = false;
			 onHoldEnd();
		}
	}

	protected void onHoldStart() {}
	protected void onHoldEnd() {}

	protected void onHoldTick(
			int mask) {}

}
