/*
 * While its tree is the current one, selects in the document by the entity class of the tree's
 * context node, which must be an EntityClassTreeNode.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionAddListener implements ActionListener
{
    private DomainTree owner;

    SelectionAddListener(DomainTree owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (DomainTree.isCurrentTree(owner)) owner.getDocument().selectByEntityClass(((EntityClassTreeNode) owner.contextNode).getEntityClass());
    }
}
