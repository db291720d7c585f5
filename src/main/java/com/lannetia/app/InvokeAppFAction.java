package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that prints through the print preview.
 */
final class InvokeAppFAction extends MenuAction
{
	private MainFrame app;
	
	InvokeAppFAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.application.printAction();
	}
}
