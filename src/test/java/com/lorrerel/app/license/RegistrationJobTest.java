package com.lorrerel.app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lannetia.app.FLApplication;
import com.lannetia.app.RunningApp;

import org.junit.Test;

/**
 * Help > Registration > Enter registration: the registration dialog refuses a made-up key, the
 * trial stays in force and nothing is kept as a registration.
 */
public class RegistrationJobTest {

	@Test(timeout = 90000)
	public void madeUpKeyIsRefusedAndTheTrialStays() throws Exception {
		final License license = RunningApp.license();
		// Read before the attempt so the check below can show that a refused key leaves the limit
		// unchanged.
		final int daysLeft = FLApplication.getApplication().getWindowLimit();

		// The dialog is built and used on the event thread. It is disposed even when activate
		// throws, so no window stays open.
		LicenseStatus status = RunningApp.onEdt(() -> {
			LicenseDialog dialog = new LicenseDialog(null, false, license, null);
			try {
				return dialog.activate("Test Owner", "ABCD-1234-EFGH-5678");
			} finally {
				dialog.dispose();
			}
		});

		assertEquals(LicenseStatus.invalid, status);
		assertFalse(license.isLicensed());
		assertFalse("an unlicensed copy runs as the trial", FLApplication.getApplication().isDocumentBased());
		assertEquals(daysLeft, FLApplication.getApplication().getWindowLimit());
	}
}
