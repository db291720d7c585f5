/*
 * Compound edit whose end() appends a NamedEdit as its last edit, which CompoundEdit then uses for
 * its own presentation name.
 */
package unnamed;

import javax.swing.undo.CompoundEdit;

public class NamedCompoundEdit extends CompoundEdit {
    private String presentationName;
    
    public NamedCompoundEdit(String presentationName) {
        this.presentationName = presentationName;
    }
    
    public void end() {
        this.addEdit(new NamedEdit(this, this.presentationName));
        super.end();
    }
}
