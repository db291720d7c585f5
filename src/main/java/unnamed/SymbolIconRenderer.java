/*
 * Shows a table cell as its icon alone, centred, and never as text.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a custom symbol's icon centred in its cell.
 */
final class SymbolIconRenderer extends DefaultTableCellRenderer {
	SymbolIconRenderer(CustomSymbolsDialog dialog) {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Null is passed so the base class sets no text, while it still applies selection colours
		// and the focus border.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setIcon(value instanceof Icon ? (Icon) value : null);
		setText("");
		return this;
	}
}
