/*
 * Ends the whole Java process with status 0 when the Decline button is clicked, so declining the
 * license stops the application.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeclineListener implements ActionListener {
	DeclineListener(final LicenseAgreementDialog licenseAgreementDialog) {
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		System.exit(0);
	}
}
