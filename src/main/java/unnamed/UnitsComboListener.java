/*
 * Switches the width units when the width combo changes. The stored pixel width is kept and only
 * redisplayed in the new units, then the resolution field is enabled or disabled, since inches and
 * centimetres depend on it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class UnitsComboListener
    implements ActionListener
{
    private ExportImageDialog dialog;

    UnitsComboListener(ExportImageDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        JComboBox combo = (JComboBox) e.getSource();

        dialog.widthUnits = (DocUnitSize) combo.getSelectedItem();
        combo.setPopupVisible(false);
        dialog.setDimensionField(dialog.width, dialog.widthUnits, dialog.widthField, dialog.originalWidth);
        dialog.updateResolutionFieldEnabled();
    }
}
