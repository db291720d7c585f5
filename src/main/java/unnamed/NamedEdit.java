/*
 * Edit with no undo or redo effect of its own that only carries a presentation name; the compound
 * argument is not kept.
 */
package unnamed;

import javax.swing.undo.AbstractUndoableEdit;

final class NamedEdit extends AbstractUndoableEdit {
    private String presentationName;

    NamedEdit(NamedCompoundEdit compound, String presentationName) {
        this.presentationName = presentationName;
    }

    public final String getPresentationName() {
        return this.presentationName;
    }
}
