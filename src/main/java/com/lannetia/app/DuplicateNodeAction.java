package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ParameterizedAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that duplicates the selected domain or class.
 */
final class DuplicateNodeAction extends ParameterizedAction
{
	private MainFrame app;
	
	DuplicateNodeAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		app.controller.duplicateSelection();
	}
}
