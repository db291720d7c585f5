/*
 * Brings the owning menu item's window to the front when the item is chosen.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowMenuItemListener implements ActionListener
{
	private WindowMenuItem owner;

	WindowMenuItemListener(WindowMenuItem owner, WindowMenuManager manager)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		this.owner.window.bringToFront();
	}
}
