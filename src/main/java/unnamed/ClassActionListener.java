package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu action that deletes the class that was clicked, guarded by a DomainTree check.
 */
final class ClassActionListener implements ActionListener {
    private DomainTree panel;

    ClassActionListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.panel.isContextNodeInTree()) {
            this.panel.selectionHandler.deleteClassNode((EntityClassTreeNode) this.panel.contextNode);
        }
    }
}
