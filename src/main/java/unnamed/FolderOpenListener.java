package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that selects all entities of the context domain when it is a direct root child.
 */
final class FolderOpenListener implements ActionListener {
    private DomainTree panel;

    FolderOpenListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.panel.rootNode.getIndex(this.panel.contextNode) != -1) {
            this.panel.selectionHandler.selectDomainEntities((DomainNode) this.panel.contextNode, true);
        }
    }
}
