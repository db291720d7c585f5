/*
 * A popup menu that lays its items out in a grid with the owning PopupButton's column count,
 * 5-pixel gaps and a 5-pixel margin.
 */
package com.lorrerel.ui;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

public final class GridPopupMenu extends JPopupMenu {
	GridPopupMenu(final PopupButton button) {
		GridLayout layout = new GridLayout(0, button.columns);
		layout.setHgap(5);
		layout.setVgap(5);
		this.setLayout(layout);
		this.setBorder(new EmptyBorder(5, 5, 5, 5));
	}

	@Override
	public final void addSeparator() {
		// A separator takes up one blank, transparent grid cell.
		JPanel sep = new JPanel();
		sep.setOpaque(false);
		add(sep);
	}
}
