/*
 * Expands one stored tree path on the listener's panel; TreeInsertListener queues it with
 * invokeLater after nodes are inserted.
 */
package unnamed;

import javax.swing.tree.TreePath;

final class ExpandNodeRunnable implements Runnable {
    private TreePath path;
    private TreeInsertListener listener;

    ExpandNodeRunnable(TreeInsertListener listener, TreePath path) {
        this.listener = listener;
        this.path = path;
    }

    public final void run() {
        this.listener.panel.expandNodePath(this.path);
    }
}
