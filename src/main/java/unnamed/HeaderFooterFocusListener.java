/*
 * Writes one field's text into the document of the inspector's editor window when the field loses
 * focus, putting it in the header or footer slot fixed at construction.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Commits one header or footer field (index 0 left, 1 middle, 2 right) when it loses focus for
 * good.
 */
final class HeaderFooterFocusListener implements FocusListener {
	private DocumentInspector docInspector;
	private int index;
	private boolean footer;

	HeaderFooterFocusListener(DocumentInspector inspector, int index, boolean footer) {
		this.docInspector = inspector;
		this.index = index;
		this.footer = footer;
	}

	@Override
	public final void focusLost(FocusEvent event) {
		// A temporary loss, such as focus moving to another window, writes nothing.
		if (!event.isTemporary()) {
			// The inspector's updating flag stays raised for the whole write and is lowered only
			// after it.
			this.docInspector.updating = true;
			EditorWindow window = (EditorWindow)this.docInspector.container;
			DocumentHolder holder = window.getDocumentHolder();
			FLDocument document = holder.getDocument2();
			String text = ((JTextField)event.getSource()).getText();
			// The same index selects the slot in either row.
			if (this.footer) {
				document.setFooter(this.index, text);
			} else {
				document.setHeader(this.index, text);
			}
			this.docInspector.updating = false;
		}
	}

	@Override
	public final void focusGained(FocusEvent event) {
	}
}
