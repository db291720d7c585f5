/*
 * Draws attribute table cells with one reused label, or with a centered check box for boolean
 * values, and shows AttributeType values in italics. Because the same components serve every cell,
 * each call resets the text, font and colors.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class AttributeCellRenderer
extends DefaultTableCellRenderer
{
    private JCheckBox checkBox;
    private Font plainFont;
    private Font italicFont;

    public AttributeCellRenderer(UserAttributesInspector inspector)
    {
        super();
        setOpaque(true);
        checkBox = new JCheckBox();
        checkBox.setOpaque(true);
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        // Base font captured at construction; italicFont is derived from it, and every
        // non-AttributeType cell switches back to it.
        plainFont = getFont();
        italicFont = plainFont.deriveFont(java.awt.Font.ITALIC);
    }

    public final Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column
    )
    {
        Component c = this;

        if (value instanceof AttributeValue)
        {
            Object attrValue = ((AttributeValue)value).getValue();

            // AttributeType values are shown by their AttributeValue text in italics so they stand
            // apart from plain values.
            if (attrValue instanceof AttributeType)
            {
                setText(value.toString());
                setFont(italicFont);
            }
            else if (attrValue instanceof Boolean)
            {
                c = checkBox;
                checkBox.setSelected( ((Boolean)attrValue).booleanValue() );
            }
            else
            {
                setText(value.toString());
                setFont(plainFont);
            }
        }
        else if (value != null)
        {
            setText(value.toString());
            setFont(plainFont);
        }
        else
        {
            setText("");
            setFont(plainFont);
        }

        // Colors go on whichever component is returned. The unselected case sets white and black
        // explicitly so that a previously selected cell's colors do not linger.
        if (isSelected)
        {
            c.setBackground(UserAttributesInspector.selectionBackground);
            c.setForeground(UserAttributesInspector.selectionForeground);
        }
        else
        {
            c.setBackground(Color.white);
            c.setForeground(Color.black);
        }

        return c;
    }
}
