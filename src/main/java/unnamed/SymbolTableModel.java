package unnamed;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

/**
 * Rows of the custom symbols dialog: the symbol's icon and whether the document uses it. The
 * cells are not editable.
 */
final class SymbolTableModel extends DefaultTableModel {
	SymbolTableModel(CustomSymbolsDialog dialog, Object[][] rows, String[] columnNames) {
		super(rows, columnNames);
	}

	@Override
	public final Class getColumnClass(int column) {
		// The icon column is drawn by the renderer the dialog registers for Icon.class.
		return column == 0 ? Icon.class : String.class;
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		// Every cell is read only, so the icon column never gets an editor.
		return false;
	}
}
