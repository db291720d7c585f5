/*
 * Opens an editor for the context node, but only when that node is a direct child of the tree's
 * root; otherwise it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionActionListener implements ActionListener {
    private DomainTree panel;
    
    SelectionActionListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.panel.rootNode.getIndex(this.panel.contextNode) != -1) {
        	this.panel.openEditor((EntityTreeNode)this.panel.contextNode);
        }
    }
}
