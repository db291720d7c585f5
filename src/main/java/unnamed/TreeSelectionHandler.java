/*
 * Passes tree selection changes to the dialog, but only while the dialog is visible.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class TreeSelectionHandler implements
      TreeSelectionListener {
	private ClassEditorDialog dialog;
	TreeSelectionHandler(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
   public final void valueChanged(TreeSelectionEvent e) {
      if (dialog.isVisible()) {
         TreePath path = e.getNewLeadSelectionPath();
         // A null lead path means the selection was cleared, which shows the nothing-selected
         // header.
         if (path == null) {
            dialog.setSelectedNode(null);
         } else {
            dialog.setSelectedNode((EntityTreeNode) path.getLastPathComponent());
            // Moving focus to the name field lets the user start typing a new name at once.
            dialog.getNameField().requestFocusInWindow();
         }
      }
   }
}
