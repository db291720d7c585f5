/*
 * Edits the value cells of a user-attribute table, using one shared text field for string, integer
 * and real values and one shared check box for booleans. getTableCellEditorComponent must run
 * first: it picks the component, installs the matching document filter and records editorType.
 * getCellEditorValue later reads editorType to convert the text back. Focus events connect the
 * two: gaining focus stores the text to fall back on, and a permanent focus loss outside the table
 * stops editing so the table collects the value.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AbstractDocument;

final class AttributeCellEditor
extends AbstractCellEditor
implements FocusListener, TableCellEditor
{
    /**
     * Reused for every non-boolean cell, so each getTableCellEditorComponent call resets its text
     * and document filter.
     */
    private JTextField textField;
    private JCheckBox checkBox;
    private JTable table;
    /**
     * Set on each getTableCellEditorComponent call and dereferenced by getCellEditorValue, so the
     * value cannot be read before an edit has started.
     */
    private Class editorType;
    /**
     * Text present when the field last gained focus; it is the fallback when the edited text does
     * not parse.
     */
    private String originalText;

    public AttributeCellEditor(UserAttributesInspector inspector, JTable table)
    {
        this.table = table;
        textField = new JTextField();
        textField.addFocusListener(this);
        textField.setBorder( BorderFactory.createEmptyBorder() );
        checkBox = new JCheckBox();
        checkBox.addFocusListener(this);
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Converts the edited text to the type chosen at edit start. Text that fails to parse is
     * replaced by originalText, and if that also fails, by zero. For example, an integer edit left
     * as "" with originalText "7" shows and returns 7, while originalText "" gives 0. The field
     * text is updated to match whatever is returned.
     */
    public final Object getCellEditorValue()
    {
        if (editorType.equals(Boolean.class))
            return Boolean.valueOf( checkBox.isSelected() );

        String text = textField.getText();

        try
        {
            if (editorType.equals(Integer.class))
            {
                return Integer.parseInt(text);
            }
            else if (editorType.equals(Double.class))
            {
                return Double.parseDouble(text);
            }
            return text;
        }
        catch (NumberFormatException e)
        {
            try
            {
                textField.setText(originalText);

                if (editorType.equals(Integer.class))
                {
                    return Integer.parseInt(originalText);
                }
                else if (editorType.equals(Double.class))
                {
                    // Double.parseDouble(null) throws NullPointerException rather than
                    // NumberFormatException, so null is mapped to "" to reach the zero fallback
                    // below; Integer.parseInt(null) already throws NumberFormatException.
                    return Double.parseDouble(originalText != null ? originalText : "");
                }
                return text;
            }
            catch (NumberFormatException e2)
            {
                textField.setText("0");

                if (editorType.equals(Integer.class))
                {
                    return new Integer(0);
                }
                else if (editorType.equals(Double.class))
                {
                    return new Double(0.0);
                }
                return text;
            }
        }
    }

    public final Component getTableCellEditorComponent(
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column
    )
    {
        // A null cell is edited as an empty string.
        Object attrValue = value != null ? ((AttributeValue)value).getValue() : "";

        if (attrValue instanceof String)
        {
            // The shared document keeps whatever filter the last numeric edit installed, so for
            // strings the filter is removed.
            textField.setText((String)attrValue);
            ((AbstractDocument)textField.getDocument()).setDocumentFilter(null);
            editorType = String.class;
            return textField;
        }
        else if (attrValue instanceof Integer)
        {
            textField.setText( attrValue.toString() );
            ((AbstractDocument)textField.getDocument()).setDocumentFilter(UserAttributesInspector.plainFormat);
            editorType = Integer.class;
            return textField;
        }
        else if (attrValue instanceof Double)
        {
            textField.setText( attrValue.toString() );
            ((AbstractDocument)textField.getDocument()).setDocumentFilter(UserAttributesInspector.boldFormat);
            editorType = Double.class;
            return textField;
        }
        else if (attrValue instanceof Boolean)
        {
            checkBox.setSelected( ((Boolean)attrValue).booleanValue() );
            editorType = Boolean.class;
            return checkBox;
        }
        else
        {
            // Any other value, such as an AttributeType, is edited as the row's value class from
            // the model, starting blank or with the box checked.
            Class type = ((AttributeTableModel)table.getModel()).getValueType(row);

            if (type.equals(Integer.class))
            {
                textField.setText("");
                ((AbstractDocument)textField.getDocument()).setDocumentFilter(UserAttributesInspector.plainFormat);
                editorType = Integer.class;
                return textField;
            }
            else if (type.equals(Double.class))
            {
                textField.setText("");
                ((AbstractDocument)textField.getDocument()).setDocumentFilter(UserAttributesInspector.boldFormat);
                editorType = Double.class;
                return textField;
            }
            else if (type.equals(Boolean.class))
            {
                checkBox.setSelected(true);
                editorType = Boolean.class;
                return checkBox;
            }
            else
            {
                assert type.equals(String.class);
                textField.setText("");
                ((AbstractDocument)textField.getDocument()).setDocumentFilter(null);
                editorType = String.class;
                return textField;
            }
        }
    }

    /**
     * Only mouse events are screened; any other event, such as a key press, starts editing.
     */
    public final boolean isCellEditable(EventObject evt)
    {
        if (evt instanceof MouseEvent)
        {
            Point p = ((MouseEvent)evt).getPoint();
            int row = this.table.rowAtPoint(p);
            Class type = ((AttributeTableModel)this.table.getModel()).getValueType(row);

            // Boolean rows holding an AttributeType render as text, so they fall through to the
            // double-click rule.
            if (type.equals(Boolean.class) && !((AttributeTableModel)this.table.getModel()).isCustomValue(row))
            {
                // only a click on the centered check box starts editing
                int column = this.table.columnAtPoint(p);
                Rectangle r = this.table.getCellRect(row, column, false);
                Dimension d = checkBox.getMinimumSize();
                // Left edge of the centered box. For a cell at x 100 and width 80 with a 20 pixel
                // box, x is 130, and clicks from 130 to 150 count.
                int x = ((r.width - d.width) / 2) + r.x;

                if (p.x >= x && p.x <= x + d.width)
                    return true;
                else
                    return false;
            }
            else
            {
                if (((MouseEvent)evt).getClickCount() == 2)
                    return true;
                else
                    return false;
            }
        }

        return true;
    }

    public final void focusGained(FocusEvent e)
    {
        // Snapshot read by getCellEditorValue when the edited text cannot be parsed.
        originalText = textField.getText();
    }

    public final void focusLost(FocusEvent e)
    {
        // Temporary losses and moves into the table are left to the table. Otherwise, stopping
        // notifies the table, which then reads getCellEditorValue.
        if (!e.isTemporary() && e.getOppositeComponent() != table)
            fireEditingStopped();
    }
}
