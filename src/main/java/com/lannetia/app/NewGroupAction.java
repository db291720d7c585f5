/*
 * Hands each action event, whose contents go unused, to the frame's application. The application
 * is read when the action fires, so it must be set by then.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that groups the selection.
 */
final class NewGroupAction extends MenuAction
{
	private MainFrame app;
	
	NewGroupAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.application.groupSelection();
	}
}
