/*
 * A menu item that shows only its icon, centered by IconMenuItemUI, and always reports the default
 * icon's dimensions as its preferred size.
 */
package com.lorrerel.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class FixedSizeMenuItem extends JMenuItem {
	private Dimension preferredSize;

	private FixedSizeMenuItem(final Icon defaultIcon, final Icon selectedIcon) {
		super(defaultIcon);
		// The size is taken once from the default icon, so a null icon fails here and later icon
		// changes do not resize the item.
		preferredSize = new Dimension(defaultIcon.getIconWidth(), defaultIcon.getIconHeight());
		setSelectedIcon(null);
	}
	
	public FixedSizeMenuItem(final Icon defaultIcon) {
		this(defaultIcon, null);
	}
	
	@Override
	public void updateUI() {
		setUI(new IconMenuItemUI());
	}
	
	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	@Override
	public void paint(final Graphics g) {
		super.paint(g);
	}
	
}
