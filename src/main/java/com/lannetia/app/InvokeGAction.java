package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that forwards to the controller's invokeG on the frame it was built with.
 */
final class InvokeGAction extends MenuAction
{
	private MainFrame app;
	
	InvokeGAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.invokeG();
	}
}
