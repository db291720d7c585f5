/*
 * Hands the command straight to the frame's controller, which deletes whichever class is selected;
 * the event's contents are not read.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that deletes the selected class.
 */
final class DeleteClassAction extends MenuAction
{
	private MainFrame app;
	
	DeleteClassAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.deleteSelectedClass();
	}
}
