/*
 * Combines global AWT event listening with Swing mouse and motion listening.
 */
package unnamed;

import java.awt.event.AWTEventListener;

import javax.swing.event.MouseInputListener;

public interface DragListener extends AWTEventListener, MouseInputListener
{

}
