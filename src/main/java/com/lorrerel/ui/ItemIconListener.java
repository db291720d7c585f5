/*
 * On every change event, sets the item's icon from its action: the "Small On Icon" value while
 * selected, otherwise the "SmallIcon" value.
 */
package com.lorrerel.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ItemIconListener implements ChangeListener
{
	private JMenuItem	item;

	ItemIconListener(ActionMenu m, JMenuItem i)
	{
		item = i;
	}

	public final void stateChanged(ChangeEvent e)
	{
		Action action = item.getAction();
		item.setIcon((Icon) action.getValue(item.isSelected() ? "Small On Icon" : "SmallIcon"));
	}
}
