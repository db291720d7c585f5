/*
 * Panel that draws a fixed sample string in the graphics context's current font, centred in its
 * bounds. Its preferred size is 160 by 80 pixels, and the constructor does not keep the
 * FontChooser it receives.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

final class FontSamplePanel extends JPanel
{

    public FontSamplePanel(FontChooser fontchooser)
    {
    }

    public final Dimension getPreferredSize()
    {
        return new Dimension(160, 80);
    }

    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        FontMetrics fm = g.getFontMetrics();
        Rectangle2D textBounds = fm.getStringBounds("AaBbCc123", g);
        Rectangle rect = getBounds();
        // Adding the ascent moves the baseline down so that the text box, not the baseline, sits
        // in the vertical centre.
        g.drawString("AaBbCc123", (int)(rect.getWidth() - textBounds.getWidth()) / 2, (int)(rect.getHeight() - textBounds.getHeight()) / 2 + fm.getAscent());
    }
}
