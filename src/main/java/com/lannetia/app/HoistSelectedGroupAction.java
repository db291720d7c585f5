package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that hoists the selected group, so the diagram shows only its contents.
 */
final class HoistSelectedGroupAction extends MenuAction
{
	private MainFrame app;

	HoistSelectedGroupAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Reading app.document at click time means a later change of the frame's document is
		// picked up.
		app.document.hoistSelectedGroup();
	}
}
