/*
 * Applies the entity class chosen in the combo box to the current document. Only
 * EntityClassMenuItem entries carry a class. Choosing any other entry makes the inspector refresh
 * its entity class display from the document instead.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.logicgraph.entityclass.EntityClassMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

final class EntityClassComboListener implements ActionListener 
{
    private ElementInspector owner;

    EntityClassComboListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (owner.updating) {
            return;
        }
        JComboBox entityClassCombo = (JComboBox) event.getSource();
        JMenuItem entityClassMenuItem = (JMenuItem) entityClassCombo.getSelectedItem();
        // The popup is closed on every accepted pick, whichever branch runs next.
        entityClassCombo.setPopupVisible(false);
        if (entityClassMenuItem instanceof EntityClassMenuItem) {
            DocumentHolder holder = ((EditorWindow) owner.container).getDocumentHolder();
            // updating is raised around setEntityClass, so the check above drops any combo events
            // that the change sends back to this listener.
            owner.updating = true;
            holder.getDocument2().setEntityClass(((EntityClassMenuItem) entityClassMenuItem).getEntityClass());
            owner.updating = false;
        } else {
            owner.updateEntityClass();
        }
    }
}
