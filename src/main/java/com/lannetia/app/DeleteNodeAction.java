package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ParameterizedAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that deletes the selected domain or class.
 */
final class DeleteNodeAction extends ParameterizedAction
{
	private MainFrame app;
	
	DeleteNodeAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Works on whatever is selected, domain or class, unlike the class- and domain-only
		// actions.
		app.controller.deleteSelection();
	}
}
