/*
 * Inserts the title token into the field of whichever InsertButton last opened the inspector's
 * shared insert menu.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertTitleAction implements ActionListener {
	private DocumentInspector docInspector;

	InsertTitleAction(DocumentInspector inspector) {
		this.docInspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		InsertButton button = (InsertButton)this.docInspector.insertMenu.getInvoker();
		button.insertText("fl.token.title");
	}
}
