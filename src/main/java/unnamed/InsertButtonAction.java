/*
 * Opens the inspector's insert menu for the clicked button. The event source has to be an
 * InsertButton, because it is cast to one.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertButtonAction implements ActionListener {
	private DocumentInspector owner;

	InsertButtonAction(DocumentInspector inspector) {
		this.owner = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.owner.showInsertMenu((InsertButton)event.getSource());
	}
}
