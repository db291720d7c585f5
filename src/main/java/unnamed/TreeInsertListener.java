/*
 * Expands each newly inserted node that has children, so moved or added domains appear open; other
 * model events are ignored.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.lorrerel.ui.TreeItem;

final class TreeInsertListener implements TreeModelListener {
    final DomainTree panel;

    TreeInsertListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void treeNodesChanged(TreeModelEvent e) {
    }

    public final void treeNodesInserted(TreeModelEvent e) {
        int[] children = e.getChildIndices();
        TreeNode parentNode = (TreeNode) e.getTreePath().getLastPathComponent();
        int count = children.length;
        int k = 0;
        while (k < count) {
            TreeItem child;
            int i = children[k];
            // Children are listed by index: inserting a domain with classes at index 2 queues one
            // expansion for its path, while a class leaf queues none.
            if (!(child = (TreeItem) parentNode.getChildAt(i)).isLeaf()) {
                TreePath childPath = child.getPath();
                // The expansion runs later on the event thread, after this model event has been
                // handled.
                SwingUtilities.invokeLater(new ExpandNodeRunnable(this, childPath));
            }
            ++k;
        }
    }

    public final void treeNodesRemoved(TreeModelEvent e) {
    }

    public final void treeStructureChanged(TreeModelEvent e) {
    }
}
