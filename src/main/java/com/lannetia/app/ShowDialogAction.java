/*
 * Menu action that, each time it fires, builds a new element text dialog for the document, owned
 * by the main frame.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

final class ShowDialogAction extends MenuAction
{
	private MainFrame app;
	
	ShowDialogAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		ElementTextDialog d = new ElementTextDialog(app.application.getMainFrame(), app.document);

		d.setVisible(true);
	}
}
