/*
 * Shows the result of one manual update check in a dialog, then unregisters itself from all three
 * outcome names so it answers a single check.
 */
package com.lorrerel.app;

import java.awt.Component;

import javax.swing.JOptionPane;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;

final class CheckResultHandler implements Observer {
	private Component parent;
	private UpdateChecker checker;

	CheckResultHandler(UpdateChecker checker, Component parent) {
		this.checker = checker;
		this.parent = parent;
	}

	public final void onNotification(Notification notification) {
		String name = notification.getName();
		if (name == "No Update Needed") {
			JOptionPane.showMessageDialog(parent, checker.upToDateMessage);
		} else if (name == "Error Connecting to Update Server") {
			JOptionPane.showMessageDialog(parent, checker.connectionErrorMessage);
		} else if (name == "Unknown Error") {
			// The "Unknown Error" notification carries the caught Throwable as its value.
			checker.showError(parent, (Throwable) notification.getValue());
		}
		// Removal happens whichever outcome arrived, because each check posts exactly one of these
		// three.
		NotificationCenter.getInstance().removeObserver(this, "No Update Needed", null);
		NotificationCenter.getInstance().removeObserver(this, "Error Connecting to Update Server", null);
		NotificationCenter.getInstance().removeObserver(this, "Unknown Error", null);
	}
}
