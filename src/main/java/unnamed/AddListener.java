/*
 * Handles the add button by asking the dialog's document to show its symbol import dialog, passing
 * that dialog along.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddListener implements ActionListener {
	AddListener(CustomSymbolsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		dialog.fDocument.showSymbolImportDialog(dialog);
	}

	private CustomSymbolsDialog dialog;
}
