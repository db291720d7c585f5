/*
 * UndoManager that lets its UndoSupport owner remove edits without running them, then refreshes
 * the owner's actions and fires "UndoStateChanged".
 */
package unnamed;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

final class OwnedUndoManager extends UndoManager {
    private UndoSupport owner;

    public OwnedUndoManager(UndoSupport owner) {
        this.owner = owner;
    }

    /**
     * Widens the protected UndoManager method to public.
     */
    public final UndoableEdit editToBeUndone() {
        return super.editToBeUndone();
    }

    /**
     * Drops the edit that undo would reverse next, with no undo or redo of it.
     */
    public final void discardLastEdit() {
        UndoableEdit undoEdit;
        if ((undoEdit = this.editToBeUndone()) != null) {
            int index = this.edits.indexOf(undoEdit);
            // trimEdits(index, index) removes only that one edit; UndoManager's trimEdits also
            // calls die on it and shifts the next-add position.
            this.trimEdits(index, index);
            this.owner.updateActions();
            this.owner.changeSupport.firePropertyChange("UndoStateChanged", null, null);
        }
    }

    public final void trimRedoEdits() {
        UndoableEdit redoEdit;
        if ((redoEdit = this.editToBeRedone()) != null) {
            int index = this.edits.indexOf(redoEdit);
            int lastIndex = this.edits.size() - 1;
            // Removes every edit from the first redoable one to the end, so nothing is left to
            // redo.
            this.trimEdits(index, lastIndex);
            this.owner.updateActions();
            this.owner.changeSupport.firePropertyChange("UndoStateChanged", null, null);
        }
    }
}
