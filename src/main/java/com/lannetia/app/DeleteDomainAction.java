/*
 * Hands the command straight to the frame's controller, which deletes whichever domain is
 * selected; the event's contents are not read.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that deletes the selected domain.
 */
final class DeleteDomainAction extends MenuAction
{
	private MainFrame app;
	
	DeleteDomainAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.deleteSelectedDomain();
	}
}
