/*
 * Hands each action event, whose contents go unused, to the application's current canvas. The
 * canvas is fetched again each time the action fires.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that scrolls the selection into view.
 */
final class RevealSelectionAction extends MenuAction
{
	private MainFrame app;

	RevealSelectionAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.application.getCanvas().revealSelection(false);
	}
}
