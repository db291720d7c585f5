package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that selects the class held by the context node, guarded by a DomainTree check.
 */
final class ClassActionListener implements ActionListener {
    private DomainTree panel;

    ClassActionListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.panel.isContextNodeInTree()) {
            this.panel.selectionHandler.selectClass((EntityClassTreeNode) this.panel.contextNode);
        }
    }
}
