/*
 * Panel that reports a fixed 1 by 3 pixel size as both its minimum and preferred size, and leaves
 * the maximum size to JPanel.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

final class SpacerPanel extends JPanel
{
	private Dimension size;
	
	SpacerPanel(InspectorRow owner)
    {
        size = new Dimension(1, 3);
    }
	@Override
    public final Dimension getMinimumSize()
	{
	    return size;
	}
	@Override
    public final Dimension getPreferredSize()
	{
	    return size;
	}
}
