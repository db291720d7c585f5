/*
 * Menu action that runs exportText with a null argument on the document held by the frame's host.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that exports the notes as text.
 */
final class ExportNotesTextAction extends MenuAction
{
	private MainFrame app;

	ExportNotesTextAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	/**
	 * The cast fails with ClassCastException unless the host's current document is a Diagram.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		((Diagram) app.host.getDocument()).exportText(null);
	}
}
