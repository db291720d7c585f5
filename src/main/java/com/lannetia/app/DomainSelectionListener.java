/*
 * Tracks the selection in the domains tree. A leaf records its file name and its path relative to
 * the examples folder (folder name, separator, file name) and enables Open. Anything else clears
 * the path and disables Open.
 */
package com.lannetia.app;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class DomainSelectionListener implements TreeSelectionListener
{
  private ExamplesDialog dialog;

  DomainSelectionListener(ExamplesDialog examplesdialog)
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
      // The bare file name is kept for the text of the open-or-import prompt.
      dialog.selectedDomainName = (String)node.getUserObject();
      dialog.selectedDomainPath =
        p.getUserObject() + java.io.File.separator + node.getUserObject();
      dialog.openButton.setEnabled(true);
    }
    else
    {
      // selectedDomainName keeps its old value; only the path decides whether Open is enabled and
      // whether a file is returned.
      dialog.selectedDomainPath = null;
      dialog.openButton.setEnabled(false);
    }
  }
}
