/*
 * Hands each action event, whose contents go unused, to the frame's controller. The controller is
 * read only when the action fires, so it must be set by then.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that adds a new domain.
 */
final class NewDomainAction extends MenuAction
{
	private MainFrame app;
	
	NewDomainAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.newDomain();
	}
}
