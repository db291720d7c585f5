package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that selects the domain of the context node when it is a direct root child.
 */
final class FolderActionListener implements ActionListener {
    private DomainTree panel;

    FolderActionListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.panel.rootNode.getIndex(this.panel.contextNode) != -1) {
            this.panel.selectionHandler.selectDomain((DomainNode) this.panel.contextNode);
        }
    }
}
