/*
 * Hands each action event, whose contents go unused, to the frame's current document. The document
 * is read when the action fires, so it must be set by then.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that numbers the document's entities afresh.
 */
final class RegenerateEntityIdsAction extends MenuAction
{
	private MainFrame app;

	RegenerateEntityIdsAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.document.regenerateEntityIds();
	}
}
