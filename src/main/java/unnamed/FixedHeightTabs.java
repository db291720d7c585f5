/*
 * Tabbed pane whose preferred height is always 210 pixels.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

final class FixedHeightTabs extends JTabbedPane
{
    private Dimension cachedSize;
    
    FixedHeightTabs(DocumentInspector documentInspector) 
    {
        
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension actualSize = super.getPreferredSize();
        if (cachedSize == null) {
        	// The width comes from the first call only and is cached, so later changes to the tabs
        	// never change the preferred size.
        	cachedSize = new Dimension(actualSize.width, 210);
        }
        return cachedSize;
    }
}
