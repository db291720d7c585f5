package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that moves the focus between the sidebar and the canvas.
 */
final class ToggleSidebarCanvasFocusAction extends MenuAction
{
	private MainFrame app;
	
	ToggleSidebarCanvasFocusAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	/**
	 * The application decides which way focus moves; this action keeps no focus state of its own.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		app.application.toggleFocus();
	}
}
