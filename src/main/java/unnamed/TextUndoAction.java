/*
 * Undoes typing in a TextUndoSupport, lowers its undoCount and notifies the owning UndoSupport,
 * then returns focus to the text component.
 */
package unnamed;

import java.awt.event.ActionEvent;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuAction;

final class TextUndoAction extends MenuAction {
    private TextUndoSupport owner;

    TextUndoAction(TextUndoSupport owner, String name, FLResources resources) {
        super(name, resources);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.undoing = true;
        try {
            // With no open typing, undo the last committed step.
            if (this.owner.pendingEdit == null) {
                if (this.owner.undoManager.canUndo()) {
                    this.owner.undoManager.undo();
                    --this.owner.undoCount;
                    this.owner.owner.fireModifiedChanged();
                }
            } else if (this.owner.pendingEdit.canUndo()) {
                // Open typing is first committed as one step, so the undo reverses the whole
                // group; a pending group that cannot undo leaves everything as it is.
                this.owner.commitPendingEdit();
                this.owner.undoManager.undo();
                --this.owner.undoCount;
                this.owner.owner.fireModifiedChanged();
            }
            this.owner.updateActions();
        }
        finally {
            this.owner.undoing = false;
        }
        this.owner.textComponent.requestFocusInWindow();
    }
}
