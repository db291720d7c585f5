/*
 * Renames a window's entry in one Window menu when a notification arrives whose extra object is
 * that DocumentWindow. The new text is the window's file name, and the item adds any number prefix
 * itself.
 */
package com.lorrerel.app;

import java.awt.Component;

import javax.swing.JMenu;

import unnamed.Notification;
import unnamed.Observer;

final class MenuTitleListener implements Observer
{
	private JMenu menu;

	MenuTitleListener(WindowMenuManager owner, JMenu menu)
	{
		this.menu = menu;
	}

	public final void onNotification(Notification n)
	{
		DocumentWindow w;
		String title = (w = (DocumentWindow) n.getExtra()).getFileName();

		for (int i = 0; i < this.menu.getMenuComponentCount(); ++i)
		{
			Component c;
			if ((c = this.menu.getMenuComponent(i)) instanceof WindowMenuItem)
			{
				WindowMenuItem item;
				if ((item = (WindowMenuItem) c).matchesWindow(w))
				{
					item.setText(title);
					return;
				}
			}
		}
	}
}
