package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that hoists the group around the hoisted one.
 */
final class HoistParentGroupAction extends MenuAction
{
	private MainFrame app;

	HoistParentGroupAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The document is read from the frame on each click, not fixed when the action is built.
		app.document.hoistParent();
	}
}
