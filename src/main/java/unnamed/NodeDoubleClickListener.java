package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Double-click handling for class nodes, chosen by the modifier mask.
 */
final class NodeDoubleClickListener extends MouseAdapter {
    private DomainTree panel;
    private boolean openOnDouble;

    NodeDoubleClickListener(DomainTree panel, boolean openOnDouble) {
        this.panel = panel;
        this.openOnDouble = openOnDouble;
    }

    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            EntityTreeNode node = this.panel.getSelectedNode();
            if (node instanceof EntityClassTreeNode) {
                EntityClassTreeNode classNode = (EntityClassTreeNode) node;
                // Mask 47 keeps only some modifier bits; exactly 8 opens the class and exactly 1
                // selects its entities.
                int onMask = e.getModifiers() & 47;
                if (onMask == 8) {
                    if (this.openOnDouble) {
                        this.panel.applyClassToSelection(classNode);
                    }
                } else if (onMask == 1) {
                    this.panel.getDocument().selectByEntityClass(classNode.getEntityClass());
                } else if (this.openOnDouble) {
                    this.panel.refresh();
                }
            }
        }
    }
}
