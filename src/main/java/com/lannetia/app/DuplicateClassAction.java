/*
 * Hands the command straight to the frame's controller, which duplicates whichever class is
 * selected; the event's contents are not read.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that duplicates the selected class.
 */
final class DuplicateClassAction extends MenuAction
{
	private MainFrame app;
	
	DuplicateClassAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.duplicateSelectedClass();
	}
}
