/*
 * Redoes the last undone text edit of a TextUndoSupport and returns focus to its text component.
 */
package unnamed;

import java.awt.event.ActionEvent;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuAction;

final class TextRedoAction extends MenuAction {
    private TextUndoSupport owner;

    TextRedoAction(TextUndoSupport owner, String name, FLResources resources) {
        super(name, resources);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent action) {
        // While undoing is set, undoableEditHappened ignores the document edits that the redo
        // itself produces; the finally block clears it even on failure.
        this.owner.undoing = true;
        try {
            if (this.owner.undoManager.canRedo()) {
                this.owner.undoManager.redo();
                this.owner.bumpUndoCount();
            }
            this.owner.updateActions();
        }
        finally {
            this.owner.undoing = false;
        }
        this.owner.textComponent.requestFocusInWindow();
    }
}
