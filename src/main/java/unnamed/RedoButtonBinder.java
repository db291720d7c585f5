/*
 * Rebinds a button to the redo action of whichever delegate the owner holds when update is called.
 */
package unnamed;

import javax.swing.AbstractButton;

final class RedoButtonBinder implements EditHandler {
    private AbstractButton button;
    private UndoSupport owner;
    
    RedoButtonBinder(UndoSupport owner, AbstractButton button) {
        this.owner = owner;
        this.button = button;
    }

    public final void update() {
        this.button.setAction(this.owner.delegate.getRedoAction());
    }
}
