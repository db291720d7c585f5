/*
 * Reacts to page selection in the preferences tree. Before switching, it asks the panel to
 * confirm, save or discard unsaved changes. On cancel it restores the old selection, holding
 * updatingSelection true meanwhile so the event that restore fires is ignored. Otherwise it shows
 * the new page's card and puts the page title into the frame title.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

final class PageSelectionListener
    implements TreeSelectionListener
{
    private PreferencesPanel owner;

    PageSelectionListener(PreferencesPanel panel)
    {
        owner = panel;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent e)
    {
        if (owner.updatingSelection)
            return;
        TreePath oldPath = e.getOldLeadSelectionPath();
        boolean allowChange = owner.confirmSaveChanges();
        if (!allowChange)
        {
            owner.updatingSelection = true;
            try
            {
                TreeSelectionModel treeSelModel = (TreeSelectionModel)e.getSource();
                treeSelModel.setSelectionPath(oldPath);
            }
            finally
            {
                owner.updatingSelection = false;
            }
        } else
        {
            // This is null when the selection is cleared, and nothing is shown then.
            TreePath newPath = e.getNewLeadSelectionPath();
            if (newPath != null)
            {
                ComponentTreeNode node = (ComponentTreeNode)newPath.getLastPathComponent();
                owner.currentPage = node.getTitle();
                owner.cardLayout.show(owner.cards, node.getTitle());
                owner.frame.setTitle(PreferencesPanel.messages.format("app.preferences.0", new String[]{owner.currentPage}));
            }
        }
    }
}
