/*
 * When a drag starts, closes the controller's popups and records this tree as
 * DomainTree.currentTree, which dragOver checks, along with the trigger event's extended
 * modifiers.
 */
package unnamed;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;

final class DragStartListener implements DragGestureListener {
    private DomainTree panel;

    DragStartListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void dragGestureRecognized(DragGestureEvent e) {
        this.panel.controller.dismissPopups();
        DomainTree.currentTree = this.panel;
        DomainTree.dragModifiers = e.getTriggerEvent().getModifiersEx();
    }
}
