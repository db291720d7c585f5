package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu action that hides the domain that was clicked; it acts only for direct root children.
 */
final class HideDomainListener implements ActionListener {
    private DomainTree panel;
    
    HideDomainListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // getIndex gives -1 unless contextNode is a direct child of rootNode. Deeper nodes or no
        // node are then ignored.
        if (this.panel.rootNode.getIndex(this.panel.contextNode) != -1) {
            this.panel.selectionHandler.hideDomain((DomainNode)this.panel.contextNode);
        }
    }
}
