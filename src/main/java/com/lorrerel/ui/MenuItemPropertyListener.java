/*
 * Re-applies an action's properties to its ActionMenuItem whenever the action's "MnemonicKey",
 * "Mnemonic Index" or "Name" value changes, so the displayed mnemonic follows the new text.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class MenuItemPropertyListener implements PropertyChangeListener {
	private ActionMenuItem menuItem;

	MenuItemPropertyListener(ActionMenuItem mi) {
		menuItem = mi;
	}

	public final void propertyChange(PropertyChangeEvent e) {
		String propertyName = e.getPropertyName();
		if ("MnemonicKey".equals(propertyName) || "Mnemonic Index".equals(propertyName) || "Name".equals(propertyName)) {
			menuItem.configurePropertiesFromAction(menuItem.getAction());
		}
	}
}
