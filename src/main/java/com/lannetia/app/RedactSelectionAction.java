package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that redacts the selected elements of the document.
 */
final class RedactSelectionAction extends MenuAction
{
	private MainFrame app;

	RedactSelectionAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Acts on the frame's current document and its selection; the event is not read.
		app.document.redactSelection();
	}
}
