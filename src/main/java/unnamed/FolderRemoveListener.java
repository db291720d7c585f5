package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that removes the context domain; it acts only when contextNode is a direct root
 * child.
 */
final class FolderRemoveListener implements ActionListener {
    private DomainTree panel;
    
    FolderRemoveListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.panel.rootNode.getIndex(this.panel.contextNode) != -1) {
            this.panel.selectionHandler.removeDomain((DomainNode)this.panel.contextNode);
        }
    }
}
