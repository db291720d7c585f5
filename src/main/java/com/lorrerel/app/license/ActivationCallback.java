/*
 * Progress hooks that an activation or removal reports through while it runs.
 */
package com.lorrerel.app.license;

public interface ActivationCallback {
	void showBusy();

	void showIdle();

	void finish();
}
