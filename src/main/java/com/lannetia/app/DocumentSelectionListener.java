/*
 * Tracks the selection in the documents tree. A leaf gives a path relative to the examples folder,
 * built from its parent folder's name and its own file name, and enables Open. Anything else
 * clears the path and disables Open.
 */
package com.lannetia.app;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class DocumentSelectionListener implements TreeSelectionListener
{
  private ExamplesDialog dialog;

  DocumentSelectionListener(ExamplesDialog examplesdialog)
  {
    dialog = examplesdialog;
  }

  public final void valueChanged(TreeSelectionEvent e)
  {
    JTree tree = (JTree)e.getSource();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

    if ((node != null) && node.isLeaf())
    {
      DefaultMutableTreeNode p = (DefaultMutableTreeNode)node.getParent();
      dialog.selectedDocumentPath = p.getUserObject() + ExamplesDialog.fileSeparator + node.getUserObject();
      dialog.openButton.setEnabled(true);
    }
    else
    {
      // A folder node and an empty selection both land here.
      dialog.selectedDocumentPath = null;
      dialog.openButton.setEnabled(false);
    }
  }
}
