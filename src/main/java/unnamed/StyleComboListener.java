package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

/**
 * Applies the colour picked in the group colour combo to the selected groups.
 */
final class StyleComboListener implements ActionListener
{
    private ElementInspector owner;

    StyleComboListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Changes the inspector makes to the combo itself must not be applied back as edits.
        if (owner.updating) {
            return;
        }
        JComboBox combo = (JComboBox) event.getSource();
        JMenuItem item = (JMenuItem) combo.getSelectedItem();
        // The popup is closed explicitly once an item has been picked.
        combo.setPopupVisible(false);
        // Only the colour items have a colour icon; the no-selection and multiple-selection items
        // make no edit.
        if (item != null && item.getIcon() instanceof ColorSwatchIcon) {
            DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
            // Set around the edit so the refresh it causes does not come back here as a new pick.
            owner.updating = true;
            w.getDocument2().setSelectionColor(((ColorSwatchIcon) item.getIcon()).getColor2());
            owner.updating = false;
        } else {
            owner.updateColor();
        }
    }
}
