/*
 * Reacts to each color change while the chooser is enabled: the first change of a drag installs
 * the dialog's global mouse watcher, which commits the color on mouse release, and each change
 * refreshes the preview and tree node of an editable class.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ColorChangeListener implements ChangeListener {
	private ClassEditorDialog dialog;
	
	ColorChangeListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void stateChanged(ChangeEvent e) {
		if (dialog.getColorChooser().isEnabled()) {

			// watch for mouse up
			if (!dialog.colorPicking) {
				dialog.colorPicking = true;
				Toolkit.getDefaultToolkit().addAWTEventListener(dialog.colorWatcher, AWTEvent.MOUSE_EVENT_MASK);
			}

			// update the preview
			if (dialog.hasEditableSelection()
					&& dialog.selectedNode instanceof EntityClassTreeNode) {
				dialog.refreshNode();
			}
		}
	}
}
