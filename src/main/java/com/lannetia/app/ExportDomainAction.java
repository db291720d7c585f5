package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that exports the selected domain to a file.
 */
final class ExportDomainAction extends MenuAction
{
	private MainFrame app;
	
	ExportDomainAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Works on the controller's selected domain, not the current document, so no cast applies.
		app.controller.exportSelectedDomain();
	}
}
