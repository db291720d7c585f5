/*
 * Asks the manager to remove the registration, passing a progress callback only in extended mode,
 * then refreshes the dialog at once.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveLicenseListener implements ActionListener {
	private LicenseDialog owner;

	RemoveLicenseListener(LicenseDialog dialog) {
		this.owner = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		this.owner.manager.removeRegistration(this.owner, this.owner.extendedMode ? new RemoveRegistrationProgress(this.owner) : null);
		this.owner.refresh();
	}
}
