/*
 * Caret listener that keeps the inspector's formatting buttons in step with the caret.
 */
package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretChangeListener implements CaretListener {
	private NoteInspector panel;

	CaretChangeListener(NoteInspector panel) {
		this.panel = panel;
	}

	@Override
	public void caretUpdate(CaretEvent ev) {
		// A dot of -1 means there is no caret, so the buttons are disabled instead of refreshed.
		if (ev.getDot() == -1)
			panel.disableButtons();
		else
			NoteInspector.updateSelectionState(panel);
	}
}
