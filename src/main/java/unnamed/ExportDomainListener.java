package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu action that exports the domain that was clicked; it acts only when contextNode is a direct root
 * child.
 */
final class ExportDomainListener implements ActionListener {
    private DomainTree panel;
    
    ExportDomainListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // getIndex gives -1 for any node that is not a root child, such as an entity class row, so
        // the cast below holds.
        if (this.panel.rootNode.getIndex(this.panel.contextNode) != -1) {
            this.panel.selectionHandler.exportDomain((DomainNode)this.panel.contextNode);
        }
    }
}
