package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that forwards to the controller's invokeE.
 */
final class InvokeCEAction extends MenuAction
{
	private MainFrame app;
	
	InvokeCEAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.invokeE();
	}
}
