/*
 * Turns the toggle's selected state into the checker's enabled flag.
 */
package com.lorrerel.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnabledToggleListener implements ItemListener {
	private UpdateChecker checker;

	EnabledToggleListener(UpdateChecker checker) {
		this.checker = checker;
	}

	public final void itemStateChanged(ItemEvent e) {
		boolean isEnabled = e.getStateChange() == ItemEvent.SELECTED;
		checker.setEnabled(isEnabled);
	}
}
