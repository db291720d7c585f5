/*
 * Draws a fixed 16 by 16 icon: a black square crossed by two red diagonal lines.
 */
package com.lorrerel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

final class CrossIcon implements Icon {

	CrossIcon(FLResources res) {
	}

	public int getIconWidth() {
		return 16;
	}

	public int getIconHeight() {
		return 16;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		// The transform is saved and restored so the translation to x, y does not carry into later
		// painting on the same Graphics.
		AffineTransform save = g2.getTransform();
		g2.translate(x, y);
		g2.setColor(Color.black);
		g2.fillRect(0, 0, getIconWidth(), getIconHeight());
		g2.setColor(Color.red);
		g2.drawLine(2, 2, 14, 14);
		g2.drawLine(2, 14, 14, 2);
		g2.setTransform(save);
	}

}
