package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that makes a new document from the selection.
 */
final class NewDocumentFromSelectionAction extends MenuAction
{
	private MainFrame app;
	
	NewDocumentFromSelectionAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Uses the frame's document at click time; the event is not read.
		app.document.newDocumentFromSelection();
	}
}
