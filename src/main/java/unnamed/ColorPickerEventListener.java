package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

//default access
final class ColorPickerEventListener implements AWTEventListener {
	private ClassEditorDialog dialog;
	
	ColorPickerEventListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Commits the color once, on mouse release, rather than on every drag step, so a drag makes a
	 * single undo step.
	 */
	public final void eventDispatched(AWTEvent event) {

		// once the user releases the mouse,
		// stop listening for color events
		if (event.getID() != MouseEvent.MOUSE_RELEASED)
			return;

		dialog.colorPicking = false;

		Toolkit.getDefaultToolkit().removeAWTEventListener(dialog.colorWatcher);

		dialog.commitColor();
	}
}
