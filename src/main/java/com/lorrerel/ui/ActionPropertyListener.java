/*
 * Re-applies the owning menu item's action settings whenever the action reports a change to its
 * mnemonic key, mnemonic index or name; other property changes are ignored.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ActionPropertyListener implements PropertyChangeListener
{
	private ActionCheckBoxMenuItem menuItem;

	ActionPropertyListener(ActionCheckBoxMenuItem menuItem)
	{
		this.menuItem = menuItem;
	}

	public final void propertyChange(PropertyChangeEvent e)
	{
		String propertyName;
		if (("MnemonicKey".equals(propertyName = e.getPropertyName())) || ("Mnemonic Index".equals(propertyName)) ||
			("Name".equals(propertyName)))
			menuItem.configurePropertiesFromAction(menuItem.getAction());
	}
}
