/*
 * Keeps the sidebar in step with a checkable item, toggling it only when its visibility differs
 * from the item's new state.
 */
package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SidebarItemListener implements ItemListener
{
 	private MainFrame app;
 	
 	SidebarItemListener(MainFrame frame)
 	{
 		app = frame;
 	}
 	
	public final void itemStateChanged(ItemEvent evt)
	{
		boolean show = evt.getStateChange() == ItemEvent.SELECTED;
		if (app.application.isSidebarVisible() != show) app.application.toggleSidebar();
	}
}
