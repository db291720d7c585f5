/*
 * Supplies empty mouse and AWT handlers, so subclasses override only the ones they need.
 */
package unnamed;

import java.awt.AWTEvent;

import javax.swing.event.MouseInputAdapter;

public class InputAdapter extends MouseInputAdapter implements DragListener
{

	public void eventDispatched(AWTEvent e)
	{
	}

}
