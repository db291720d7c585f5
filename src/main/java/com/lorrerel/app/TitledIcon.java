/*
 * Wraps an icon, adds a margin strip below it, and paints the application and Java version strings
 * at positions the about dialog supplies.
 */
package com.lorrerel.app;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import com.lorrerel.graphics.GraphicsUtils;

import unnamed.Point2i;

final class TitledIcon implements Icon
{
	private Icon icon;
	private AboutDialog owner;

	TitledIcon(AboutDialog owner, Icon icon)
	{
		this.owner = owner;
		this.icon = icon;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (this.icon != null)
			this.icon.paintIcon(c, g, x, y);

		GraphicsUtils.enableAntialiasing((Graphics2D) g);

		GraphicsUtils.setColor(g, AboutDialog.getShadowColor());

		// The band starts at the wrapped icon's bottom edge: with a 100-pixel icon and a 20-pixel
		// margin, getIconHeight is 120 and the fill begins at y plus 100.
		g.fillRect(x, y + getIconHeight() - AboutDialog.getMarginWidth(), getIconWidth(), getIconHeight());

		g.setColor(AboutDialog.backgroundColor());
		g.setFont(this.owner.getDefaultFont());
		Point2i topPoint = this.owner.getTopInset(this);
		g.drawString(this.owner.appVersionText(), topPoint.x, topPoint.y);
		g.setFont(this.owner.getDisplayFont());
		Point2i bottomPoint = this.owner.getBottomInset(this);
		g.drawString(this.owner.javaVersionText(), bottomPoint.x, bottomPoint.y);
	}

	public final int getIconWidth()
	{
		return this.icon.getIconWidth();
	}

	public final int getIconHeight()
	{
		return this.icon.getIconHeight() + AboutDialog.getMarginWidth();
	}
}
