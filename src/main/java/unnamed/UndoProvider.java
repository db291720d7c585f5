/*
 * Supplies the undo and redo actions, whether each can run, and their names.
 */
package unnamed;

import javax.swing.Action;

public interface UndoProvider {
    Action getUndoAction();
    Action getRedoAction();
    boolean canUndo2();
    boolean canRedo2();
    String getUndoName();
    String getRedoName();
}
