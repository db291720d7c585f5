package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu action that deletes the domain that was clicked when it is a direct root child.
 */
final class DeleteDomainListener implements ActionListener {
    private DomainTree panel;

    DeleteDomainListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // getIndex is -1 for any node that is not a direct child of the root, so nested nodes are
        // left alone.
        if (this.panel.rootNode.getIndex(this.panel.contextNode) != -1) {
            this.panel.selectionHandler.deleteDomainNode((DomainNode) this.panel.contextNode, true);
        }
    }
}
