/*
 * Copies the author text field into the inspected document whenever the field loses focus
 * permanently. The inspector's updating flag is raised only for the length of that write.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class AuthorFocusListener implements FocusListener {
	private DocumentInspector docInspector;

	AuthorFocusListener(DocumentInspector inspector) {
		this.docInspector = inspector;
	}

	@Override
	public final void focusLost(FocusEvent event) {
		// Temporary focus loss, such as to a popup or another window, is ignored, so the document
		// is written only when focus really moves on.
		if (!event.isTemporary()) {
			this.docInspector.updating = true;
			EditorWindow window = (EditorWindow)this.docInspector.container;
			DocumentHolder holder = window.getDocumentHolder();
			FLDocument document = holder.getDocument2();
			document.setAuthor(this.docInspector.authorField.getText());
			this.docInspector.updating = false;
		}
	}

	@Override
	public final void focusGained(FocusEvent event) {
	}
}
