package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that expands the selected groups one level.
 */
final class ExpandGroupsAction extends MenuAction
{
	private MainFrame app;
	
	ExpandGroupsAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}
	public final void actionPerformed(ActionEvent e)
	{
		// false limits the expansion to one level; ExpandGroupsRecursiveAction passes true
		// instead.
		app.document.expandAll(false);
	}
}
