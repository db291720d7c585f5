/*
 * Handles double-clicks in the domain tree. It acts on the selected node rather than the point
 * clicked, and only when that node is a class.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NodeDoubleClickListener extends MouseAdapter {
    private DomainTree panel;
    private boolean openOnDouble;

    NodeDoubleClickListener(DomainTree panel, boolean openOnDouble) {
        this.panel = panel;
        this.openOnDouble = openOnDouble;
    }

    public final void mouseClicked(MouseEvent e) {
        // getClickCount must be exactly 2, so a third quick click does nothing further.
        if (e.getClickCount() == 2) {
            EntityTreeNode node = this.panel.getSelectedNode();
            if (node instanceof EntityClassTreeNode) {
                EntityClassTreeNode classNode = (EntityClassTreeNode) node;
                // Only the modifier-key bits count (ALT_MASK is also the middle button's bit); Alt
                // alone opens the class and Shift alone selects its entities.
                int onMask = e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK
                        | InputEvent.ALT_MASK | InputEvent.ALT_GRAPH_MASK);
                if (onMask == InputEvent.ALT_MASK) {
                    if (this.openOnDouble) {
                        this.panel.applyClassToSelection(classNode);
                    }
                } else if (onMask == InputEvent.SHIFT_MASK) {
                    this.panel.getDocument().selectByEntityClass(classNode.getEntityClass());
                } else if (this.openOnDouble) {
                    this.panel.refresh();
                }
            }
        }
    }
}
