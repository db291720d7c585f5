package com.lorrerel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the popup menu of a popup button when the button is activated.
 */
final class PopupToggleListener implements ActionListener {

	/** The button. */
	private PopupButton button;

	/**
	 * Instantiates a new popup toggle listener.
	 * 
	 * @param button
	 *            the button
	 */
	PopupToggleListener(PopupButton button) {
		this.button = button;
	}

	/** {@inheritDoc} */
	public final void actionPerformed(ActionEvent e) {
		// Only an enabled button opens the menu, and a visible menu is not shown again; it opens
		// at the button's right edge, top aligned.
		if (button.isEnabled()) {
			if (!button.getPopupMenu().isVisible()) {
				button.getPopupMenu().show(button, button.getBounds().width, 0);
			}
		}
	}

}
