/*
 * Gives keyboard focus to the enter-registration button when this queued task runs.
 */
package com.lorrerel.app.license;

final class FocusEnterButtonTask implements Runnable {
	private LicenseDialog owner;

	FocusEnterButtonTask(LicenseDialog dialog) {
		this.owner = dialog;
	}

	public final void run() {
		this.owner.enterButton.requestFocusInWindow();
	}
}
