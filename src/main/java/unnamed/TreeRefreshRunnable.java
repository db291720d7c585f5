/*
 * Refreshes the tree after a move by firing structure changes for both affected parents and
 * keeping expanded domains open, then runs the selection handler's model refresh.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.lorrerel.ui.TreeItem;

final class TreeRefreshRunnable implements Runnable {
    private DomainTree panel;
    private TreeNode node;
    private TreeNode secondNode;

    TreeRefreshRunnable(DomainTree panel, TreeNode node, TreeNode secondNode) {
        this.panel = panel;
        this.node = node;
        this.secondNode = secondNode;
    }

    public final void run() {
        HashSet expandedNodes = null;
        DomainNode expNode;
        // A structure change on the root collapses the domains below it, so the domains that are
        // not collapsed are noted first and expanded again afterwards.
        if (this.node == this.panel.rootNode) {
            expandedNodes = new HashSet();
            Iterator expNodeItr = this.panel.rootNode.iterator();
            while (expNodeItr.hasNext()) {
                expNode = (DomainNode) expNodeItr.next();
                TreePath path = expNode.getPath();
                if (this.panel.isCollapsed(path)) continue;
                expandedNodes.add(expNode);
            }
        }
        this.panel.treeModel.nodeStructureChanged(this.node);
        // When both sides are the same parent, the change is fired only once.
        if (this.node != this.secondNode) {
            this.panel.treeModel.nodeStructureChanged(this.secondNode);
        }
        if (expandedNodes != null) {
            Iterator itr = expandedNodes.iterator();
            while (itr.hasNext()) {
                TreeItem expandedItem = (TreeItem) itr.next();
                this.panel.expandNodePath(expandedItem.getPath());
            }
        }
        // The document's entity domains are rebuilt from the changed tree.
        this.panel.selectionHandler.modelRefresh.run();
    }
}
