/*
 * Locks the license dialog while a registration is being removed. showBusy disables the enter,
 * remove and action buttons, relabels Close as Cancel and pushes a wait cursor. showIdle and
 * finish undo all of this.
 */
package com.lorrerel.app.license;

import com.lorrerel.app.AppRes;
import com.lorrerel.ui.WaitCursorManager;

final class RemoveRegistrationProgress implements ActivationCallback {
	private LicenseDialog owner;

	RemoveRegistrationProgress(LicenseDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void showBusy() {
		this.owner.enterButton.setEnabled(false);
		this.owner.removeButton.setEnabled(false);
		this.owner.actionButton.setEnabled(false);
		// While the action button is disabled, CloseListener turns a Close click into
		// cancelRemoval.
		this.owner.closeButton.setText(AppRes.instance.bundle.getString("app.cancel"));
		WaitCursorManager.pushWaitCursor(this.owner);
	}

	@Override
	public final void showIdle() {
		this.restoreButtons();
	}

	@Override
	public final void finish() {
		// refresh runs first so the dialog shows the state after removal before the buttons
		// return.
		this.owner.refresh();
		this.restoreButtons();
	}

	private void restoreButtons() {
		WaitCursorManager.popWaitCursor(this.owner);
		this.owner.enterButton.setEnabled(true);
		this.owner.removeButton.setEnabled(true);
		this.owner.actionButton.setEnabled(true);
		this.owner.closeButton.setText(AppRes.instance.bundle.getString("app.close"));
	}
}
