/*
 * When the field loses focus, re-applies the host and port held by the current proxy settings, if
 * any.
 */
package com.lorrerel.app;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ProxyFieldFocusListener extends FocusAdapter {
	private UpdateChecker checker;

	ProxyFieldFocusListener(UpdateChecker checker) {
		this.checker = checker;
	}

	public final void focusLost(FocusEvent e) {
		if (checker.proxySettings != null) {
			checker.setProxy(checker.proxySettings.getDescription(), checker.proxySettings.getCode());
		}
	}

}
