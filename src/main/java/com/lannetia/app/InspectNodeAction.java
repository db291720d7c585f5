package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ParameterizedAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that opens the editor of the selected domain or class.
 */
final class InspectNodeAction extends ParameterizedAction
{
	private MainFrame app;

	InspectNodeAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);
		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The event is not read; the controller acts on its current selection.
		app.controller.editSelection();
	}
}
