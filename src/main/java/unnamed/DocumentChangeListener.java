/*
 * Document listener that sends every insert, remove and attribute change of the note text to
 * NoteInspector.updateSelectionState, so the inspector's state is recomputed after each edit.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener {
	private NoteInspector panel;

	DocumentChangeListener(NoteInspector panel) {
		this.panel = panel;
	}

	@Override
	public void insertUpdate(DocumentEvent ev) {
		NoteInspector.updateSelectionState(panel);
	}

	@Override
	public void removeUpdate(DocumentEvent ev) {
		NoteInspector.updateSelectionState(panel);
	}

	@Override
	public void changedUpdate(DocumentEvent ev) {
		NoteInspector.updateSelectionState(panel);
	}
}
