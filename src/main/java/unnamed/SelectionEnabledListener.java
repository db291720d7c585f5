/*
 * Sets whether dragging is allowed after each selection change and refreshes the edit menu.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import com.lorrerel.app.EditMenu;

final class SelectionEnabledListener implements TreeSelectionListener {
    private boolean initial;
    private DomainTree panel;
    
    SelectionEnabledListener(DomainTree panel) {
        this.panel = panel;
        this.initial = true;
    }

    public final void valueChanged(TreeSelectionEvent e) {
    	DomainTree p;
    	boolean dragEnabled;
        if (this.initial) {
            // Stays in the initial phase, with drag always enabled, until a class node is first
            // selected.
            this.initial = this.panel.getSelectedClassNode() == null;
            p = this.panel;
            dragEnabled = true;
        } else {
            p = this.panel;
            // After that, drag needs a selected class, or a selected domain that is not editable.
            dragEnabled =  this.panel.getSelectedClassNode() != null || !(this.panel.getSelectedDomainNode() == null || this.panel.getSelectedDomainNode().isEditable());
        }
        p.setDragEnabled(dragEnabled);
        EditMenu.updateEnabled(this.panel);
    }
}
