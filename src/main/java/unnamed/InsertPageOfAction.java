/*
 * Inserts the page-of token into the field of whichever InsertButton last opened the inspector's
 * shared insert menu.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertPageOfAction implements ActionListener {
	private DocumentInspector docInspector;

	InsertPageOfAction(DocumentInspector inspector) {
		this.docInspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		InsertButton button = (InsertButton)this.docInspector.insertMenu.getInvoker();
		button.insertText("fl.token.page.of");
	}
}
