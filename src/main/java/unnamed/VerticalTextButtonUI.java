/*
 * RotatableButtonUI fixed at 270 degrees whatever direction is passed; it paints nothing, but its
 * preferred size still swaps width and height.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JComponent;

final class VerticalTextButtonUI extends RotatableButtonUI
{
	@Override
    public final void paint(Graphics graphics, JComponent component)
	{
	}
	
	public VerticalTextButtonUI(int direction)
    {
        super(270);
    }
}
