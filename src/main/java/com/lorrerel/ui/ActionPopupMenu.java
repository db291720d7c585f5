package com.lorrerel.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A popup menu built from actions the way ActionMenu builds a menu: a null action adds a
 * separator, a ToggleAction a check box item, any other action an ActionMenuItem.
 */
public class ActionPopupMenu extends JPopupMenu
{
	private static final long serialVersionUID = 1L;

	@Override
	public JMenuItem add(final Action action)
	{
		// A null action adds a separator and returns null, so the result cannot be used then.
		if (action == null) {
			addSeparator();
			return null;
		}
		if (action instanceof ToggleAction) {
			final ToggleAction ta = (ToggleAction) action;
			final ActionCheckBoxMenuItem item = new ActionCheckBoxMenuItem(ta);
			// The item shares the action's toggle model, so its check state follows the action.
			item.setModel(ta.getToggleModel());
			item.setIcon((Icon) ta.getValue("SmallIcon"));
			// The "Small On Icon" value shows while the item is selected.
			item.setSelectedIcon((Icon) ta.getValue("Small On Icon"));
			return add(item);
		}
		return add(new ActionMenuItem(action));
	}
}
