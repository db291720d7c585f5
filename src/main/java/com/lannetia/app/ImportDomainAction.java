/*
 * Hands each action event, whose contents go unused, to the frame's controller. The controller is
 * read only when the action fires, so it must be set by then.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that imports domains from a file.
 */
final class ImportDomainAction extends MenuAction
{
	private MainFrame app;
	
	ImportDomainAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.importDomains();
	}
}
