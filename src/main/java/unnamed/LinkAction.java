/*
 * Toggle action that flips the link attribute of the current text through the document holder's
 * link-specific apply method.
 */
package unnamed;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ToggleAction;
import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;
import java.util.HashMap;

final class LinkAction extends ToggleAction {
	private NoteInspector panel;

	LinkAction(NoteInspector panel, ActionDescriptor desc) {
		super(desc);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		HashMap<String, Object> attrs = new HashMap<String, Object>();
		// Sends the negation of panel.linkEnabled, so a linked selection becomes unlinked and the
		// reverse.
		attrs.put("link", !panel.linkEnabled);
		EditorWindow editWin = (EditorWindow) panel.editor;
		DocumentHolder holder = editWin.getDocumentHolder();
		holder.applyLinkAttributes(attrs);
	}
}
