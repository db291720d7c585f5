/*
 * List cell renderer that draws each value like the menu item it holds. It copies the item's
 * enabled state, text, icon and disabled icon, and uses the list's selection or normal colours.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.border.EmptyBorder;

public final class EntityCellRenderer extends DefaultListCellRenderer 
{
    public EntityCellRenderer() 
    {
        super();
        // Opaque, so the background colours set per cell are actually painted.
        setOpaque(true);
        setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) 
    {
        if (selected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        if (value != null) {
            // Each value is cast to JMenuItem, so the list may hold only menu items or null.
            setEnabled(((JMenuItem) value).isEnabled());
            setText(value.toString());
            setIcon(((JMenuItem) value).getIcon());
            setDisabledIcon(((JMenuItem) value).getDisabledIcon());
        } else {
            // A null value is only logged, and the renderer keeps the text and icon of the cell it
            // drew before.
            System.out.println("Bad value for index " + index + " in " + list);
        }
        return this;
    }
}
