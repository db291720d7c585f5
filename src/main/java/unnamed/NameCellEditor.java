/*
 * Swing cell editor for attribute names that edits through one reused text field and hands back
 * its raw text as the cell value. Editing starts on a double click or on any event that is not a
 * mouse event. Losing focus to a component other than the table stops the edit.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Text field for renaming an attribute; a double click starts it and leaving the table commits it.
 */
final class NameCellEditor
extends AbstractCellEditor
implements FocusListener, TableCellEditor
{
    private JTextField textField;
    private JTable table;

    /**
     * The inspector argument is not stored; only the table is kept, for the focus check.
     */
    NameCellEditor(UserAttributesInspector inspector, JTable table)
    {
        this.table = table;
        textField = new JTextField();
        textField.addFocusListener(this);
        textField.setBorder(BorderFactory.createEmptyBorder());
    }

    public final Object getCellEditorValue()
    {
        return textField.getText();
    }

    public final Component getTableCellEditorComponent(
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column
    )
    {
        // A null cell value opens the editor with an empty field instead of the text "null".
        textField.setText(value == null ? "" : value.toString());
        return textField;
    }

    public final boolean isCellEditable(EventObject evt)
    {
        if (evt instanceof MouseEvent)
            return ((MouseEvent)evt).getClickCount() == 2;

        // Keyboard and programmatic edit requests always start editing.
        return true;
    }

    public final void focusGained(FocusEvent e)
    {
    }

    public final void focusLost(FocusEvent e)
    {
        // Temporary focus losses, such as to a popup, keep the edit open, and focus moving to the
        // table itself is left to the table, so only leaving for another component commits.
        if (!e.isTemporary() && e.getOppositeComponent() != table)
            fireEditingStopped();
    }
}
