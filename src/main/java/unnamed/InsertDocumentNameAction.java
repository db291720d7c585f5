package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts the document name token into the field of the button that opened the shared insert
 * menu.
 */
final class InsertDocumentNameAction implements ActionListener {
	private DocumentInspector docInspector;

	InsertDocumentNameAction(DocumentInspector inspector) {
		this.docInspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Several insert buttons share the menu, so its invoker tells which field receives the
		// token. The invoker must be an InsertButton.
		InsertButton button = (InsertButton)this.docInspector.insertMenu.getInvoker();
		button.insertText("fl.token.document.name");
	}
}
