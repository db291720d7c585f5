/*
 * Creates and shows a LicenseDialog that uses the License's icon; when the modal field is false,
 * the application's main frame is its owner, otherwise it has no owner.
 */
package com.lorrerel.app.license;

import com.lorrerel.app.AbstractApplication;

import javax.swing.JFrame;

final class RegistrationDialogLauncher implements Runnable {

	private License manager;
	private boolean modal;

	RegistrationDialogLauncher(final License manager, final boolean modal) {
		this.manager = manager;
		this.modal = false;
	}

	@Override
	public final void run() {
		JFrame frame = null;
		if (!modal) {
			frame = AbstractApplication.getInstance().getMainFrame();
		}
		(new LicenseDialog(frame, modal, manager, manager.icon)).setVisible(true);
	}
}
