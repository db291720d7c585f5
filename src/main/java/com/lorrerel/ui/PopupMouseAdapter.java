/*
 * Opens the owning button's popup at its right edge, aligned to its top, on mouse press or release
 * while the button is enabled.
 */
package com.lorrerel.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseAdapter extends MouseAdapter {
	private PopupButton button;

	PopupMouseAdapter(final PopupButton button) {
		this.button = button;
	}

	@Override
	public final void mousePressed(final MouseEvent e) {
		if (button.isEnabled()) {
			// The visibility check stops the release that follows a press from showing the popup
			// again while it is already open.
			if (!button.getPopupMenu().isVisible()) {
				button.getPopupMenu().show(button, button.getBounds().width, 0);
			}
		}
	}

	@Override
	public final void mouseReleased(final MouseEvent e) {
		if (button.isEnabled()) {
			if (!button.getPopupMenu().isVisible()) {
				button.getPopupMenu().show(button, button.getBounds().width, 0);
			}
		}
	}
}
