/*
 * Declares one method that picks an interaction task for a pointer position, buttons and modifier
 * keys.
 */
package unnamed;

public interface CursorProvider {
	public InteractionTask getCursor(EventDispatcher eventDispatcher, Point2 point, int buttons, int modifierKeys);
}
