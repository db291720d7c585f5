/*
 * Starts a timer thread with no delay when checking becomes enabled. When it is disabled,
 * interrupts the running timer so its loop sees the flag and ends.
 */
package com.lorrerel.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class EnabledChangeListener implements PropertyChangeListener {
	private UpdateChecker checker;

	EnabledChangeListener(UpdateChecker checker) {
		this.checker = checker;
	}

	public final void propertyChange(PropertyChangeEvent event) {
		if ("Checking Enabled Property".equals(event.getPropertyName())) {
			assert event.getOldValue() instanceof Boolean;
			assert event.getNewValue() instanceof Boolean;
			boolean isEnabled = ((Boolean) event.getNewValue()).booleanValue();
			if (isEnabled) {
				// The previous timer must have exited and cleared itself before a new one starts.
				assert checker.timerThread == null;
				checker.startTimer(0);
			} else
				checker.timerThread.interrupt();
		}
	}

}
