package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Not instantiable outside the package; holds static painting helpers.
 */
public final class BlankPaintUtil extends BaseUtil
{
	BlankPaintUtil()
	{
	}

	/**
	 * <p>Draws a small opaque white image at negative coordinates of the given graphics.</p>
	 */
	public static void paintBlank(final Graphics2D g)
	{
		/*
		 * Draw into a small, square opaque white BufferedImage.
		 */

		final int sz = 10;
		// Destination runs from -20 to -10 on both axes, so the 10 by 10 white square lands wholly
		// in negative coordinates.
		final int hx = 20;
		final BufferedImage image = new BufferedImage(sz, sz, BufferedImage.TYPE_4BYTE_ABGR);
		final Graphics graphics = image.getGraphics();

		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, sz, sz);

		/*
		 * Now copy offscreen pixels into passed-in Graphics2D g.
		 */

		g.drawImage(image, -hx, -hx, -(hx - sz), -(hx - sz), 0, 0, sz, sz, null);
	}
}
