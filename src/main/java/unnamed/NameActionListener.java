/*
 * Commits the name field when the user presses Enter in it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NameActionListener implements ActionListener {
	private ClassEditorDialog dialog;
	
	NameActionListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		dialog.commitName();

	}
};
