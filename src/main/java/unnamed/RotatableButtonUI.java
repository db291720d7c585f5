/*
 * Lays out and paints a TextButton's icon and text with SwingUtilities.layoutCompoundLabel. It
 * draws a rounded border, adds a gradient fill when the button is selected, and turns the drawing
 * by 90 or 270 degrees; any other rotation paints unturned. The layout rectangles and insets are
 * static, so every instance shares them and each paint call reuses them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

class RotatableButtonUI extends BasicButtonUI
{
    private int rotation;

    private static Rectangle iconRect;
    private static Rectangle textRect;
    private static Rectangle viewRect;
    private static Insets margin;

    static
    {
        iconRect = new Rectangle();
        textRect = new Rectangle();
        viewRect = new Rectangle();
        margin = new Insets( 0, 0, 0, 0 );
    }

    public RotatableButtonUI(int rotation)
    {
        this.rotation = rotation;
    }
    
    @Override
    public Dimension getPreferredSize(JComponent c)
    {
        // Any rotation other than 0, including 180, swaps the width and height of the preferred
        // size.
        if (rotation == 0)
            return super.getPreferredSize(c);
        Dimension size = super.getPreferredSize(c);
        int width = size.height;
        int height = size.width;
        return new Dimension(width, height);
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        TextButton b = (TextButton)c;
        String text = b.getText();
        Icon icon = ( b.isEnabled() ) ? b.getIcon() : b.getDisabledIcon();
        if ((icon == null) && (text == null))
            return;
        FontMetrics fm = g.getFontMetrics();
        // getInsets(margin) fills the shared Insets; TextButton copies its own cached insets into
        // it.
        margin = c.getInsets( margin );
        int cw = c.getWidth();
        int ch = c.getHeight();
        // For 90 and 270 the view is laid out in the turned frame. Take a 20x100 component with
        // insets top 2, left 6, bottom 2, right 6: it gets a 96x8 view at (2, 6).
        if (rotation == 90 || rotation == 270) {
            viewRect.width = ch - (margin.top + margin.bottom);
            viewRect.height = cw - (margin.left + margin.right);
            viewRect.x = margin.top;
            viewRect.y = margin.left;
        } else {
            viewRect.width = cw - (margin.left + margin.right);
            viewRect.height = ch - (margin.top + margin.bottom);
            viewRect.x = margin.left;
            viewRect.y = margin.top;
        }
        // Cleared because layoutCompoundLabel writes its results into these shared rectangles.
        iconRect.x = 
        iconRect.y = 
        iconRect.width = 
        iconRect.height = 
        textRect.x = 
        textRect.y = 
        textRect.width = 
        textRect.height = 0;
        SwingUtilities.layoutCompoundLabel(
            fm,
            text,
            icon,
            b.getVerticalAlignment(),
            b.getHorizontalAlignment(),
            b.getVerticalTextPosition(),
            b.getHorizontalTextPosition(),
            viewRect,
            iconRect,
            textRect,
            b.getIconTextGap() ); 
        Graphics2D g2 = (Graphics2D)g;
        AffineTransform oldTransform = g2.getTransform();
        // The border box sits one pixel in from each side; for 90 and 270 its sides swap to match
        // the turned frame.
        int bw = cw - 2;
        int bh = ch - 2;
        if (rotation == 90) {
            g2.rotate(Math.PI/2);
            // After rotate(PI/2) a point (x, y) lands at (-y, x). The translate turns this into
            // (cw - y, x), so y from 0 to cw stays inside the component.
            g2.translate(0, -cw);
            bw = ch - 2;
            bh = cw - 2;
        } else if (rotation == 270) {
            // Rotate the drawing 90 degrees counter-clockwise so that it is properly drawn.
            g2.rotate(-Math.PI/2);
            // A point (x, y) ends at (y, ch - x), so x from 0 to ch runs up the component from its
            // bottom to its top.
            g2.translate(-ch, 0);
            bw = ch - 2;
            bh = cw - 2;
        }
        // Uses TextButton's own selected flag, because TextButton overrides isSelected.
        if (((JButton) c).isSelected())
        {
            // The gradient runs down the middle of the box, from the dark colour at the top to the
            // light colour at the bottom.
            GradientPaint p = new GradientPaint(bw / 2, 1, InspectorRow.darkColor, bw / 2, bh, InspectorRow.lightColor);
            Paint origPaint = ((Graphics2D) g).getPaint();
            ((Graphics2D) g).setPaint(p);
            g.fillRoundRect(1, 1, bw, bh, 6, 6);
            ((Graphics2D) g).setPaint(origPaint);
        }
        g.setColor( Color.black );
        g.drawRoundRect( 1, 1, bw, bh, 6, 6 );
        if (icon != null) {
            icon.paintIcon(c, g, iconRect.x, iconRect.y);
        }
        if (text != null)
        {
            paintText(g, c, textRect, text);
            String userText = b.getPrefix();
            if (userText != null)
            {
                Rectangle2D userTextBounds = fm.getStringBounds(userText, g);
                // The underline sits at the text box bottom less half the font descent. It is only
                // as wide as the prefix, so just the prefix at the start of "prefix: caption" is
                // underlined.
                int userTextY = (int)textRect.getMaxY() - (fm.getDescent()/2);
                g.drawLine(textRect.x, userTextY, textRect.x + (int)userTextBounds.getWidth(), userTextY);
            }
        }
        // Restores the saved transform so that later drawing with this Graphics is not turned.
        g2.setTransform(oldTransform);
    }
}
