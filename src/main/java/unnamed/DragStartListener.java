package unnamed;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;

/**
 * Marks this tree as the drag source and records the gesture modifiers.
 */
final class DragStartListener implements DragGestureListener {
    private DomainTree panel;

    DragStartListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void dragGestureRecognized(DragGestureEvent e) {
        this.panel.controller.dismissPopups();
        DomainTree.currentTree = this.panel;
        // pendingRow holds the extended modifier mask here, not a row index.
        DomainTree.pendingRow = e.getTriggerEvent().getModifiersEx();
    }
}
