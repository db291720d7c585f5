package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu action that duplicates the domain that was clicked when it is a direct root child.
 */
final class DuplicateDomainListener implements ActionListener {
    private DomainTree panel;

    DuplicateDomainListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // Only direct children of the root are duplicated; deeper nodes give -1 and nothing
        // happens.
        if (this.panel.rootNode.getIndex(this.panel.contextNode) != -1) {
            this.panel.selectionHandler.duplicateDomainNode((DomainNode) this.panel.contextNode);
        }
    }
}
