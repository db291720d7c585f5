package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that inserts an entity of the selected class.
 */
final class InsertEntityAction extends MenuAction
{
	private MainFrame app;
	
	InsertEntityAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Delegates to the application held by the frame; the event is not read.
		app.application.insertEntity();
	}
}
