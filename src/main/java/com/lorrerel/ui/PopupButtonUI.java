/*
 * Paints a PopupButton as its icon and a black triangular arrow placed inside the border insets
 * plus fixed padding, and sizes the button to fit both. paint and getPreferredSize share
 * computePadding and getIconSize, so the space the preferred size reserves matches what is
 * painted.
 */
package com.lorrerel.ui;

import com.lorrerel.Action2;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

import unnamed.Insets2D;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Vector2D;

final class PopupButtonUI extends BasicButtonUI {
	private static Vector2D arrowSize = new Vector2D(5, 9);
	private static Insets2D padding = new Insets2D(2, 2, 5, 2);

	@Override
	public final void paint(final Graphics g, final JComponent component) {
		Graphics2D g2 = (Graphics2D) g;
		GraphicsUtils.enableAntialiasing(g2);
		AbstractButton button = (AbstractButton) component;
		Insets2D insets = computePadding(component);
		// Painting uses the button's own coordinates: its bounds moved to the origin and shrunk by
		// the padding and border insets.
		Rect2 paintingRect = (new Rect2(button.getBounds())).withOrigin(Point2.ZERO).insetBy(insets);
		Vector2D iconSize = getIconSize(component);
		// icon at the leading side, arrow at the trailing side (alignment flags)
		Rect2 imagePaintingRect = (new Rect2(Point2.ZERO, iconSize)).align(paintingRect, 17);
		Rect2 arrowPaintingRect = (new Rect2(Point2.ZERO, arrowSize)).align(paintingRect, 20).roundOut();
		ButtonModel model = button.getModel();
		// The pressed background is drawn only while the mouse is held down over the button, and
		// before the icon so that it stays underneath.
		if (model.isArmed() && model.isPressed()) {
			paintButtonPressed(g, button);
		}
		// The composite is saved before the 0.5 alpha for disabled buttons is applied and restored
		// in finally, so the fading never carries into later painting on the same Graphics.
		Action2 restoreComposite = GraphicsUtils.saveComposite(g2);
		if (!button.isEnabled()) {
			GraphicsUtils.setAlpha(g2, 0.5);
		}
		try {
			// This expects the button to have an icon, as getIconSize does.
			button.getIcon().paintIcon(component, g2, (int) imagePaintingRect.origin.x, (int) imagePaintingRect.origin.y);
			GraphicsUtils.fillTriangle(g2, arrowPaintingRect, ColorRGB.BLACK);
		} finally {
			restoreComposite.run();
		}
		if (button.isFocusPainted()) {
			button.hasFocus();
		}
	}

	/**
	 * Border insets are added to the fixed padding; with no border, only the padding applies.
	 */
	private static Insets2D computePadding(final JComponent component) {
		Insets2D insets = padding;
		Border border = component.getBorder();
		if (border != null) {
			Insets in = border.getBorderInsets(component);
			insets = insets.plus(new Insets2D(in));
		}
		return insets;
	}

	private static Vector2D getIconSize(final JComponent component) {
		AbstractButton button = (AbstractButton) component;
		Icon icon = button.getIcon();
		return new Vector2D(icon.getIconWidth(), icon.getIconHeight());
	}

	@Override
	public final Dimension getPreferredSize(final JComponent c) {
		Vector2D iconSize = getIconSize(c);
		Insets2D insets = computePadding(c);
		Vector2D preferredSize;
		double spaceBetweenIconAndArrow = 5;
		// Width is the horizontal insets plus icon, a 5-pixel space and arrow, and height is the
		// vertical insets plus the taller of icon and arrow: insets of 10 and 7 with a 16x16 icon
		// give 10+16+5+5 = 36 by 7+16 = 23.
		preferredSize = new Vector2D(insets.horizontal() + iconSize.dx + spaceBetweenIconAndArrow + arrowSize.dx, insets.vertical()
				+ Math.max(iconSize.dy, arrowSize.dy));

		return preferredSize.toDimension();
	}
}
