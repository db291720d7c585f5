/*
 * Paints a menu item as its background plus one icon centered in the item, with no text, check
 * mark or arrow; FixedSizeMenuItem installs it as its UI.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.plaf.basic.BasicMenuItemUI;

final class IconMenuItemUI extends BasicMenuItemUI {
	@Override
	protected final void paintMenuItem(final Graphics g, final JComponent c, final Icon checkIcon, final Icon arrowIcon,
			final Color background, final Color foreground, final int defaultTextIconGap) {
		JMenuItem b = (JMenuItem) c;
		ButtonModel model = b.getModel();
		paintBackground(g, b, background);
		if (b.getIcon() != null) {
			Icon icon;
			// Disabled items use the disabled icon, and pressed-and-armed items use the pressed
			// icon, falling back to the normal icon when no pressed icon is set.
			if (!model.isEnabled()) {
				icon = b.getDisabledIcon();
			} else if (model.isPressed() && model.isArmed()) {
				icon = b.getPressedIcon();
				if (icon == null) {
					// Use default icon
					icon = b.getIcon();
				}
			} else {
				icon = b.getIcon();
			}

			if (icon != null) {
				int iconWidth = icon.getIconWidth();
				int iconHeight = icon.getIconHeight();
				Rectangle rect = c.getBounds();
				// The icon is centered within the item's own size: a 16x16 icon in a 24x20 item is
				// drawn at (4, 2).
				icon.paintIcon(c, g, (rect.width - iconWidth) / 2, (rect.height - iconHeight) / 2);
			}
		}

	}
}
