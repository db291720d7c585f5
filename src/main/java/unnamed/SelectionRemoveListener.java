package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

/**
 * Context menu action that removes the right-clicked entity class from the selection.
 */
final class SelectionRemoveListener implements ActionListener
{
    private DomainTree owner;

    SelectionRemoveListener(DomainTree owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Does nothing when the selection is empty or this tree is not the current one.
        Set selection = DomainTree.getController(owner).getSelectedEntities();
        if (!selection.isEmpty())
            if (DomainTree.isCurrentTree(owner)) DomainTree.getController(owner).removeFromSelection(((EntityClassTreeNode) owner.contextNode).getEntityClass());
    }
}
