package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu action that duplicates the class that was clicked, guarded by a DomainTree check.
 */
final class DuplicateClassListener implements ActionListener {
    private DomainTree panel;
    
    DuplicateClassListener(DomainTree panel) {
        this.panel = panel;
    }

    /**
     * The DomainTree check is the only guard.
     */
    public final void actionPerformed(ActionEvent e) {
        // Runs only when this DomainTree check passes; contextNode is cast to a class node.
        if (this.panel.isContextNodeInTree()) {
            // The cast assumes that a node passing it is an EntityClassTreeNode.
            this.panel.selectionHandler.duplicateClassNode((EntityClassTreeNode) this.panel.contextNode, true);
        }
    }
}
