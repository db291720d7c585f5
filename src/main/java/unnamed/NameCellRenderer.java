/*
 * Table cell renderer for attribute names. A value that is an AttributeType is drawn in italics
 * and, when unselected, in gray. Selected rows take the inspector's shared selection colors.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws attribute names; the placeholder row for names that only part of the selection has is
 * drawn in gray italics.
 */
final class NameCellRenderer
extends DefaultTableCellRenderer
{
    private Font plainFont;
    private Font italicFont;

    NameCellRenderer(UserAttributesInspector inspector)
    {
        super();
        setOpaque(true);
        // Fonts are taken once from the renderer's initial font, so both variants share its family
        // and size.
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
        // Only an AttributeType instance counts as the placeholder; every other value, including
        // null, uses the plain style.
        boolean placeholder = value instanceof AttributeType;

        setText(value == null ? "" : value.toString());
        setFont(placeholder ? italicFont : plainFont);

        if (isSelected)
        {
            setBackground(UserAttributesInspector.selectionBackground);
            setForeground(UserAttributesInspector.selectionForeground);
        }
        else
        {
            // The renderer object is reused for all cells, so both colors are set on every call to
            // avoid carrying over the previous cell's colors.
            setBackground(Color.white);
            setForeground(placeholder ? Color.gray : Color.black);
        }

        return this;
    }
}
