/*
 * Rebinds a button to the undo action of whichever delegate the owner holds when update runs.
 */
package unnamed;

import javax.swing.AbstractButton;

class UndoButtonBinder implements EditHandler {
    private UndoSupport owner;
    private AbstractButton button;

    UndoButtonBinder(UndoSupport owner, AbstractButton button) {
        this.owner = owner;
        this.button = button;
    }

    public final void update() {
        this.button.setAction(this.owner.delegate.getUndoAction());
    }
}
