/*
 * Undo menu action of UndoSupport, enabled from the owner's undoManager when it is built; after
 * undoing it lowers the owner's edit count, updates the actions and fires "UndoStateChanged".
 */
package unnamed;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.MenuAction;

final class UndoAction extends MenuAction {
    final String name;
    /**
     * Follows UndoSupport's assertion status, not this class's.
     */
    private static boolean assertionsDisabled   = !UndoSupport.class.desiredAssertionStatus();
    private UndoSupport owner;

    UndoAction(UndoSupport owner) {
        super("undoItem", owner.res);
        this.name                   = this.getValue("Name").toString();
        this.owner                  = owner;
        this.setEnabled(owner.undoManager.canUndo());
        this.putValue("UndoButton", Boolean.TRUE);
        this.putValue("BLOCK_FOCUS_IN_TOOLBAR", Boolean.TRUE);
    }


    public final void actionPerformed(ActionEvent event) {
        if (!assertionsDisabled && !this.owner.undoManager.canUndo()) {
            throw new AssertionError();
        }
        try {
            // owner.enabled is true only during the undo; the finally block resets it even when
            // undo throws.
            this.owner.enabled = true;
            this.owner.undoManager.undo();
            UndoSupport.decrementEditCount(this.owner);
        }
        finally {
            this.owner.enabled = false;
        }
        this.owner.updateActions();
        this.owner.changeSupport.firePropertyChange("UndoStateChanged", null, null);
    }
}
