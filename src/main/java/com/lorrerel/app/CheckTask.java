/*
 * Performs one update check against the checker's URL and proxy while holding its busy flag. A
 * newer remote version posts "Update Available" with the fetched map; otherwise "No Update Needed"
 * is posted. Success schedules the next check checkIntervalHours from now. IOException posts a
 * connection error, and Error or RuntimeException posts "Unknown Error" with the throwable. After
 * a failed automatic check the next one comes retryHours later. The busy and manual flags are
 * cleared at the end.
 */
package com.lorrerel.app;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class CheckTask implements Runnable {
	private UpdateChecker checker;

	CheckTask(UpdateChecker checker) {
		this.checker = checker;
	}

	public final void run() {
		checker.setChecking(true);
		try {
			HashMap info = UpdateChecker.fetchVersionInfo(checker.updateUrl, checker.proxy);
			// parseVersionInfo always stores this key, so the map holds a Version here.
			Version version = (Version) info.get("Program_Version");
			// A positive result means the remote version is newer than the running one.
			if (version.compareVersions(checker.currentVersion) > 0) {
				// Updates are available.
				Notification notification = new Notification("Update Available", info);
				NotificationCenter.getInstance().postNotification(notification);
			} else {
				Notification notification = new Notification("No Update Needed", null);
				NotificationCenter.getInstance().postNotification(notification);
			}
			// After a successful check, schedule the next regular one
			Calendar now = new GregorianCalendar();
			// With the default 24 hours, a check finishing at 09:00 schedules the next one for
			// 09:00 the following day.
			Calendar newTime = checker.addHours(now, checker.checkIntervalHours);
			Calendar oldTime = checker.nextCheckTime;
			checker.nextCheckTime = newTime;
			// Listeners hear "scheduledCheckTime" only when the time actually changed.
			checker.updateNextCheckTime(oldTime, checker.nextCheckTime);
		} catch (IOException e) {
			if (checker.debug) {
				e.printStackTrace();
				System.err.println("update url: " + checker.updateUrl);
			}
			Notification notification = new Notification("Error Connecting to Update Server", null);
			NotificationCenter.getInstance().postNotification(notification);
			// A failed manual check leaves the existing schedule alone, so the user's click does
			// not pull the next automatic check forward.
			if (!checker.manualCheck) {
				Calendar now = new GregorianCalendar();
				Calendar oldTime = checker.nextCheckTime;
				checker.nextCheckTime = checker.addHours(now, checker.retryHours);
				checker.updateNextCheckTime(oldTime, checker.nextCheckTime);
			}
		} catch (Error e) {
			if (checker.debug) {
				e.printStackTrace();
				System.err.println("update url: " + checker.updateUrl);
			}
			Notification notification = new Notification("Unknown Error", e);
			NotificationCenter.getInstance().postNotification(notification);
			if (!checker.manualCheck) {
				Calendar now = new GregorianCalendar();
				Calendar oldTime = checker.nextCheckTime;
				checker.nextCheckTime = checker.addHours(now, checker.retryHours);
				checker.updateNextCheckTime(oldTime, checker.nextCheckTime);
			}
		} catch (RuntimeException e) {
			if (checker.debug) {
				e.printStackTrace();
				System.err.println("update url: " + checker.updateUrl);
			}
			Notification notification = new Notification("Unknown Error", e);
			NotificationCenter.getInstance().postNotification(notification);
			if (!checker.manualCheck) {
				Calendar now = new GregorianCalendar();
				Calendar oldTime = checker.nextCheckTime;
				checker.nextCheckTime = checker.addHours(now, checker.retryHours);
				checker.updateNextCheckTime(oldTime, checker.nextCheckTime);
			}
		}
		checker.setChecking(false);
		// Reset so a later timer-driven check is not treated as manual.
		checker.manualCheck = false;
	}

}
