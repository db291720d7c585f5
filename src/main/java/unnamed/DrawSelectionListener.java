/*
 * Stores whether the halo checkbox is ticked into the export dialog's drawSelection flag on each
 * click; the event's source must be a JCheckBox.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class DrawSelectionListener
    implements ActionListener
{
    private ExportImageDialog dialog;

    DrawSelectionListener(ExportImageDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        JCheckBox cb = (JCheckBox) e.getSource();
        dialog.drawSelection = cb.isSelected();
    }
}
