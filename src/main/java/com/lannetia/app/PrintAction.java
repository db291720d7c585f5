/*
 * Hands each action event, whose contents go unused, to the frame's application, which prints. The
 * application is read when the action fires.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that prints through the print preview.
 */
final class PrintAction extends MenuAction
{
	private MainFrame app;
	
	PrintAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.application.printAction();
	}
}
