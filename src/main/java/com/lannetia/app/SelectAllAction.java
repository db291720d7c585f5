package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that selects all: the text when text has focus, else the diagram.
 */
final class SelectAllAction extends MenuAction
{
	private MainFrame app;
	
	SelectAllAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	/**
	 * Whether the text or the diagram gets selected is decided by the application, not here.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		app.application.selectAllOrDocument();
	}
}
