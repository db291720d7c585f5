/*
 * Global key listener that keeps ToolMouseHandler.spaceHeld in step with the space bar. Pressing
 * space sets it, releasing space clears it, and typing any character other than a space also
 * clears it. Presses and releases of other keys leave it unchanged.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

final class SpaceBarTracker implements AWTEventListener {
    
    @Override
    public final void eventDispatched(AWTEvent event) {
        if (event instanceof KeyEvent) {
            KeyEvent keyEvent;
            int eventType;
            
            if ((eventType = (keyEvent = (KeyEvent) event).getID()) == KeyEvent.KEY_PRESSED) {
                if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
                    ToolMouseHandler.spaceHeld = true;
                }
            } else if (eventType == KeyEvent.KEY_RELEASED) {
                if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
                    ToolMouseHandler.spaceHeld = false;
                }
            } else if (eventType == KeyEvent.KEY_TYPED) {
                if (keyEvent.getKeyChar() != ' ') {
                    ToolMouseHandler.spaceHeld = false;
                }
            }
        }
    }
}
