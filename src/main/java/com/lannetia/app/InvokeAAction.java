package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ParameterizedAction;

import java.awt.event.ActionEvent;

/**
 * Parameterized action that forwards to the controller's invokeA, ignoring the event.
 */
final class InvokeAAction extends ParameterizedAction
{
	private MainFrame app;
	
	InvokeAAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.invokeA();
	}
}
