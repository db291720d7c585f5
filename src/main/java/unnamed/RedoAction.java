/*
 * Redo menu action of UndoSupport, enabled from the owner's undoManager when it is built; on redo
 * it raises the owner's edit count, updates the actions and fires "UndoStateChanged".
 */
package unnamed;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.MenuAction;

final class RedoAction extends MenuAction {
    final String name;
	/**
	 * Follows UndoSupport's assertion status, not this class's.
	 */
	private static boolean assertionsDisabled  = !UndoSupport.class.desiredAssertionStatus();
	private UndoSupport owner;

    RedoAction(UndoSupport owner) {
        super("redoItem", owner.res);
        this.name = this.getValue("Name").toString();
        this.owner = owner;
        this.setEnabled(owner.undoManager.canRedo());
        this.putValue("UndoButton", Boolean.TRUE);
    	this.putValue("BLOCK_FOCUS_IN_TOOLBAR", Boolean.TRUE);
    }

    public final void actionPerformed(ActionEvent e) {
        if (!assertionsDisabled && !this.owner.undoManager.canRedo()) {
            throw new AssertionError();
        }
        try {
            // owner.enabled is true only while the redo runs, and the finally block resets it even
            // if redo throws.
            this.owner.enabled	= true;
            this.owner.undoManager.redo();
            this.owner.incrementEditCount();
        }
        finally {
            this.owner.enabled = false;
        }
        this.owner.updateActions();
        this.owner.changeSupport.firePropertyChange("UndoStateChanged", null, null);
    }
}
