/*
 * Keeps an action's tooltip text in step with its name: when "Name" changes, "ShortDescription"
 * takes the new name if it was unset or still equal to the old name, so a separately chosen
 * description is kept.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

final class ActionDescriptionListener implements PropertyChangeListener {
	private Action action;

	ActionDescriptionListener(ToolBar toolBar, Action action) {
		this.action = action;
	}

	public final void propertyChange(PropertyChangeEvent e) {
		String propertyName = e.getPropertyName();
		if (propertyName.equals("Name")) {
			String s = (String) action.getValue("ShortDescription");
			if ((s == null) || s.equals(e.getOldValue())) {
				action.putValue("ShortDescription", e.getNewValue());
			}
		}
	}
}
