/*
 * Applies the stored proxy settings when the toggle is selected, using the description as host and
 * the code as port. When the toggle is cleared or no settings exist, it uses no proxy.
 */
package com.lorrerel.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ManualToggleListener implements ItemListener {
	private UpdateChecker checker;

	ManualToggleListener(UpdateChecker checker) {
		this.checker = checker;
	}

	public final void itemStateChanged(ItemEvent e) {
		boolean usingProxy = e.getStateChange() == ItemEvent.SELECTED;
		if (usingProxy && checker.proxySettings != null) {
			checker.setProxy(checker.proxySettings.getDescription(), checker.proxySettings.getCode());
		} else {
			checker.clearProxy();
		}
	}
}
