/*
 * Draws the value's text on an opaque background: the selection colours or black on white. The
 * mixed type name is drawn in italics.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the type column; the mixed type is drawn in italics.
 */
final class TypeCellRenderer
extends DefaultTableCellRenderer
{
    private Font plainFont;
    private Font italicFont;

    TypeCellRenderer(UserAttributesInspector inspector)
    {
        super();
        setOpaque(true);
        // Both fonts are fixed from the initial font, so a later change to the table's font does
        // not reach this column.
        plainFont = getFont();
        italicFont = plainFont.deriveFont(Font.ITALIC);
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
        String text = value == null ? "" : value.toString();

        setText(text);
        setFont(text.equals(UserAttributesInspector.mixedTypeName) ? italicFont : plainFont);

        // The base class's rendering is not called, so colours are set here for both states and no
        // focus border is drawn.
        if (isSelected)
        {
            setBackground(UserAttributesInspector.selectionBackground);
            setForeground(UserAttributesInspector.selectionForeground);
        }
        else
        {
            setBackground(Color.white);
            setForeground(Color.black);
        }

        return this;
    }
}
