/*
 * Acts only when the document has a non-empty selection and its tree is the current one, then
 * passes the entity class of the tree's context node, which must be an EntityClassTreeNode, to the
 * document's setEntityClass.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

final class SelectionRemoveListener implements ActionListener
{
    private DomainTree owner;

    SelectionRemoveListener(DomainTree owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        Set selection = owner.getDocument().getImmutableSelection();
        if (!selection.isEmpty())
            if (DomainTree.isCurrentTree(owner)) owner.getDocument().setEntityClass(((EntityClassTreeNode) owner.contextNode).getEntityClass());
    }
}
