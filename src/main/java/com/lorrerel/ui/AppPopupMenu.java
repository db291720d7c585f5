/*
 * Popup menu that paints with antialiasing and sends every separator through ApplicationPlatform,
 * including one requested by adding a null action.
 */
package com.lorrerel.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.lorrerel.graphics.GraphicsUtils;

public final class AppPopupMenu extends JPopupMenu {

	protected final void paintComponent(Graphics g) {
		GraphicsUtils.enableAntialiasing((Graphics2D) g);
		super.paintComponent(g);
	}

	public final JMenuItem add(Action action) {
		// A null action stands for a separator, and the method then returns null instead of a menu
		// item.
		if (action == null) {
			ApplicationPlatform.getInstance().addSeparator(this);
			return null;
		} else {
			return super.add(action);
		}
	}

	public final void addSeparator() {
		ApplicationPlatform.getInstance().addSeparator(this);
	}

}
