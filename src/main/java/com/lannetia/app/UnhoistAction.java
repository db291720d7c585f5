package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that shows the whole diagram again after a hoist.
 */
final class UnhoistAction extends MenuAction
{
	private MainFrame app;

	UnhoistAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Acts on the frame's document as it is at the time of the click.
		app.document.unhoist();
	}
}
