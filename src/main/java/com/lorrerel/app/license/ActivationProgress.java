/*
 * Mirrors a running activation in the registration form. showBusy disables OK and pushes a wait
 * cursor. showIdle pops the cursor and re-enables OK for another try. finish pops the cursor and
 * hides the form.
 */
package com.lorrerel.app.license;

import com.lorrerel.ui.WaitCursorManager;

import javax.swing.JComponent;
import javax.swing.JDialog;

final class ActivationProgress implements ActivationCallback {
	private JDialog dialog;
	private JComponent button;

	ActivationProgress(LicenseDialog owner, JDialog dialog, JComponent button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public final void showBusy() {
		this.button.setEnabled(false);
		WaitCursorManager.pushWaitCursor(this.dialog);
	}

	@Override
	public final void showIdle() {
		WaitCursorManager.popWaitCursor(this.dialog);
		this.button.setEnabled(true);
	}

	@Override
	public final void finish() {
		WaitCursorManager.popWaitCursor(this.dialog);
		this.dialog.setVisible(false);
	}
}
