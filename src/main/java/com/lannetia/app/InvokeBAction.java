package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ParameterizedAction;

import java.awt.event.ActionEvent;

/**
 * Parameterized action that forwards to the controller's invokeB, ignoring the event.
 */
final class InvokeBAction extends ParameterizedAction
{
	private MainFrame app;
	
	InvokeBAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.invokeB();
	}
}
