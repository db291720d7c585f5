/*
 * A button painted by PopupButtonUI as an icon and an arrow. When it is clicked or the mouse is
 * pressed on it, it opens a GridPopupMenu of 17 columns at its right edge.
 */
package com.lorrerel.ui;

import com.lorrerel.graphics.FrameRate;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class PopupButton extends JButton {
	GridPopupMenu popupMenu;

	int columns = 17;

	public PopupButton(final Icon icon, final int poo) {
		super(icon);
		setBorder(null);
		FrameRate.addBorder(this, BorderFactory.createEtchedBorder());
		// The popup is built from this button, so columns must already hold its value, which its
		// initializer ensures.
		popupMenu = new GridPopupMenu(this);
		addActionListener(new PopupToggleListener(this));
		addMouseListener(new PopupMouseAdapter(this));
	}

	public final JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	@Override
	public void updateUI() {
		setUI(new PopupButtonUI());
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		// Hiding the border while the button is disabled leaves only the icon and arrow, which the
		// UI draws faded.
		setBorderPainted(enabled);
	}
}
