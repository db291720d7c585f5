/*
 * Turns Backspace and Delete key releases on the domain tree into a call of the controller's
 * delete-node action, so the tree never deletes by itself and the action's enabled state decides.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import com.lorrerel.ui.ParameterizedAction;

/**
 * Runs the controller's delete action when Backspace or Delete is released.
 */
final class DeleteKeyListener extends KeyAdapter {
    private DomainTree panel;
    
    DeleteKeyListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void keyReleased(KeyEvent e) {
    	int key;
        if ((key = e.getKeyCode()) == KeyEvent.VK_BACK_SPACE || key == KeyEvent.VK_DELETE) {
        	ParameterizedAction rm;
            if ((rm = this.panel.controller.getActions().getDeleteNodeAction()).isEnabled()) {
                // The controller is passed as the event source.
                rm.actionPerformed(new ActionEvent(this.panel.controller, 0, ""));
            }
        }
    }
}
