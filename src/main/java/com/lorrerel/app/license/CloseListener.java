/*
 * Closes and disposes the license dialog. While the action button is disabled, as during a
 * registration removal, the click instead asks the manager to cancel that removal.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
	private LicenseDialog owner;

	CloseListener(LicenseDialog dialog) {
		this.owner = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		if (this.owner.actionButton.isEnabled()) {
			this.owner.setVisible(false);
			this.owner.dispose();
		} else {
			this.owner.manager.cancelRemoval();
		}

	}
}
