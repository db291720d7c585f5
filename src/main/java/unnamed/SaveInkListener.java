/*
 * Stores whether the save-ink checkbox is ticked into the export dialog's saveInk flag on each
 * click; the event's source must be a JCheckBox.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SaveInkListener
    implements ActionListener
{
    private ExportImageDialog dialog;

    SaveInkListener(ExportImageDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        JCheckBox cb = (JCheckBox) e.getSource();
        dialog.saveInk = cb.isSelected();
    }
}
