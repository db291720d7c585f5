/*
 * Keeps DomainTree.dragModifiers in step with the modifier keys held while a drag is under way.
 */
package unnamed;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;

final class DragStateListener extends DragSourceAdapter {
    DragStateListener(DomainTree panel) {
    }

    public final void dropActionChanged(DragSourceDragEvent dsde) {
        DomainTree.dragModifiers = dsde.getGestureModifiersEx();
    }
}
