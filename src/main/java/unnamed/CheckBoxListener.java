/*
 * Forwards every action event from a CheckBoxItem's checkbox to that item's reload method; the
 * event object itself is not used.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

///////////////////////////////////////////////////////////////////////////////
final class CheckBoxListener implements ActionListener {

    ///////////////////////////////////////////////////////////////////////////
    CheckBoxListener(CheckBoxItem item) {
        this.owner = item;
    }

    ///////////////////////////////////////////////////////////////////////////
    public final void actionPerformed(ActionEvent event) {
        owner.reload();
    }

    /**
     * Set once in the constructor.
     */
    private CheckBoxItem owner;
}
