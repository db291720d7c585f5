/*
 * Writes the show-name checkbox state to the selected class each time it is toggled, without
 * committing other fields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowNameActionListener implements
		ActionListener {
	private ClassEditorDialog dialog;
	ShowNameActionListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {

		// commit the value change
		dialog.commitShowName();

	}
}
