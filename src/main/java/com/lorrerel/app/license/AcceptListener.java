/*
 * Closes the window that contains the clicked button by hiding it and then disposing it, which
 * releases its native resources; the license agreement dialog uses it for its Accept button.
 */
package com.lorrerel.app.license;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class AcceptListener implements ActionListener {
	AcceptListener(final LicenseAgreementDialog licenseAgreementDialog) {
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final JButton b = (JButton) e.getSource();
		final Window w = (Window) b.getRootPane().getParent();
		w.setVisible(false);
		w.dispose();
	}
}
