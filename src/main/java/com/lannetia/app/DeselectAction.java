package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that deselects: the text selection when text has focus, else the diagram's.
 */
final class DeselectAction extends MenuAction
{
	private MainFrame app;
	
	DeselectAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// collapseSelection chooses between the text and the diagram selection; no choice is made
		// here.
		app.application.collapseSelection();
	}
}
