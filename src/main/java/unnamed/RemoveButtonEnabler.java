/*
 * Keeps the custom symbols dialog's remove button enabled only while its table has at least one
 * selected row, rechecked on every selection change.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RemoveButtonEnabler implements ListSelectionListener {
	RemoveButtonEnabler(CustomSymbolsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void valueChanged(ListSelectionEvent listselectionevent) {
		boolean isSelected = dialog.table.getSelectedRowCount() != 0;
		dialog.removeButton.setEnabled(isSelected);
	}

	private CustomSymbolsDialog dialog;
}
