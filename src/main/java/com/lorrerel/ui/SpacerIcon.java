/*
 * Invisible icon that paints nothing and reports a size of 16 by 1 pixels, taking up width without
 * drawing.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class SpacerIcon implements Icon {
	private final int width = 16;

	SpacerIcon(int w) {
		// Intentionally blank
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		// Intentionally blank
	}

	public final int getIconWidth() {
		return this.width;
	}

	public final int getIconHeight() {
		return 1;
	}
}
