/*
 * Item listener for the lock toggle: selecting it makes the note pane read-only and sets the
 * document's annotation-to-browse flag to true; deselecting reverses both.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JTextPane;

final class EditableToggleListener implements ItemListener {
	private NoteInspector panel;

	EditableToggleListener(NoteInspector panel) {
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		DocumentHolder holder = ((EditorWindow) panel.editor).getDocumentHolder();
		boolean locked = ev.getStateChange() == ItemEvent.SELECTED;
		JTextPane pane = panel.getNotePane();
		pane.setEditable(!locked);
		// Repaint so the pane shows its new editable state at once.
		pane.repaint();
		holder.getDocument2().setAnnotationToBrowse(locked);
	}
}
