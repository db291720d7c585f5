/*
 * Keeps the font chooser's preview in step with the family list: on each selection change it
 * stores the selected name in the owner, sets a freshly built font on the preview and repaints it.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class FontSelectionListener implements ListSelectionListener
{
    private FontChooser owner;
    
    FontSelectionListener(FontChooser fontChooser) {
        this.owner = fontChooser;
    }
    
    @Override
    public final void valueChanged(ListSelectionEvent listSelectionEvent) {
        this.owner.fontName = (String)this.owner.fontFamilyPanel.getList().getSelectedValue();
        this.owner.previewPanel.setFont(this.owner.buildFont());
        this.owner.previewPanel.repaint();
    }
}
