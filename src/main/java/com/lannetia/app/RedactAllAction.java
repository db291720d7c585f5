/*
 * Hands each action event, whose contents go unused, to the frame's current document. The document
 * is read when the action fires.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that redacts the whole document.
 */
final class RedactAllAction extends MenuAction
{
	private MainFrame app;
	
	RedactAllAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.document.redactAll();
	}
}
