package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that scrolls the selection into view.
 */
final class InvokeAppUAction extends MenuAction
{
	private MainFrame app;

	InvokeAppUAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.application.getCanvas().revealSelection(false);
	}
}
