/*
 * Vertical Box: it lays out along the Y axis whatever orientation is passed.
 */
package unnamed;

import javax.swing.Box;
import javax.swing.BoxLayout;

final class ToolbarBox extends Box
{
	ToolbarBox(int orientation, String cursorName)
    {
        super(BoxLayout.Y_AXIS);
    }
}
