/*
 * Commits pending edits whenever the dialog is deactivated, loses focus or is closing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditorWindowListener extends WindowAdapter {
	private ClassEditorDialog dialog;
	EditorWindowListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
	public final void windowDeactivated(WindowEvent e) {
		dialog.commitEdits();
	}

	public final void windowClosing(WindowEvent e) {
		dialog.commitEdits();
	}
	public final void windowLostFocus(WindowEvent e) {
		dialog.commitEdits();
	}
	public final void windowClosed(WindowEvent e) {
		// After the window is closed, the listener detaches itself and receives no further window
		// events.
		e.getWindow().removeWindowListener(this);
	}
}
