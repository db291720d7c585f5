/*
 * Paints a plain white rectangle, 300 by 185 pixels, at the position it is given.
 */
package com.lorrerel.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class BlankIcon implements Icon
{
	BlankIcon(final AboutDialog dialog) {}

	@Override
	public final void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		g.setColor(Color.white);
		// Uses the getters, so the filled area always equals the reported icon size.
		g.fillRect(x, y, this.getIconWidth(), this.getIconHeight());
	}

	@Override
	public final int getIconWidth() {
		return 300;
	}

	@Override
	public final int getIconHeight() {
		return 185;
	}
}
