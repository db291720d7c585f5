/*
 * Closes the registration form. If an activation is still pending, it first pops the wait cursor
 * pushed by showBusy and releases the task, so the dialog no longer refers to it.
 */
package com.lorrerel.app.license;

import com.lorrerel.ui.WaitCursorManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CancelListener implements ActionListener {
	private JDialog dialog;
	private LicenseDialog owner;

	CancelListener(LicenseDialog owner, JDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		if (this.owner.activation != null) {
			WaitCursorManager.popWaitCursor(this.dialog);
			this.owner.activation.release();
		}

		this.dialog.setVisible(false);
	}
}
