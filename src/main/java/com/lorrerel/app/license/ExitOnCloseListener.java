/*
 * Ends the Java process with status 0 when the user tries to close the window; the modal license
 * agreement dialog installs it, so closing that dialog counts as declining.
 */
package com.lorrerel.app.license;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseListener extends WindowAdapter {
	ExitOnCloseListener(final LicenseAgreementDialog licenseAgreementDialog) {
	}

	@Override
	public final void windowClosing(final WindowEvent e) {
		System.exit(0);
	}
}
