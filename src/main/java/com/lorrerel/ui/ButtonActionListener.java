/*
 * Watches a toolbar button for replacement of its action; when the "action" property changes, the
 * button's icon is set to the new action's "Large Icon" value.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

final class ButtonActionListener implements PropertyChangeListener {
	private AbstractButton button;

	ButtonActionListener(ToolBar toolBar, AbstractButton button) {
		this.button = button;
	}

	public final void propertyChange(PropertyChangeEvent e) {
		String propertyName = e.getPropertyName();
		if (propertyName.equals("action")) {
			Icon actionIcon = (Icon) this.button.getAction().getValue("Large Icon");
			this.button.setIcon(actionIcon);
		}
	}
}
