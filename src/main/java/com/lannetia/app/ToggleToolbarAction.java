/*
 * Menu action that shows or hides the toolbar and swaps its label between a show name and a hide
 * name.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

final class ToggleToolbarAction extends MenuAction
{
 	private String showName, hideName;
 	private MainFrame app;
	
	ToggleToolbarAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);
		showName = ActionDescriptor.stripMnemonic(MainFrame.resources.getString("fl.menu.show.toolbar"));
		hideName = getValue(Action.NAME).toString();
		app = frame;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		// A true result puts up the hide name, which is also the starting label, so the two agree
		// only if the toolbar starts shown.
		this.putValue(Action.NAME, app.application.toggleToolBar() ? hideName : showName);
	}
}
