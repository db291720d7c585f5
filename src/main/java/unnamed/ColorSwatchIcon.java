/*
 * Paints a colour as a 12-pixel square inside a 20-pixel-wide icon, 4 pixels in from each side.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public final class ColorSwatchIcon implements Icon {
	private ColorRGB color;
	
	public ColorSwatchIcon(ColorRGB color) {
		this.color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		final int s = 12;
		Graphics2D g2 = (Graphics2D) g;
		Color save = g2.getColor();
		// The alpha is forced to 1.0, so a see-through colour still shows as a solid swatch.
		g2.setColor(color.withAlpha(1.0).toAwtColor());
		g2.fillRect(x + 4, y, s, s);
		// Restores the previous colour so the component's later painting is not tinted.
		g2.setColor(save);
	}

	@Override
	public int getIconWidth() {
		return 12 + 8;
	}

	@Override
	public int getIconHeight() {
		return 12;
	}
	
	public final ColorRGB getColor2() {
		return color;
	}
}
