package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that expands the selected groups and the groups inside them.
 */
final class ExpandGroupsRecursiveAction extends MenuAction
{
	private MainFrame app;
	
	ExpandGroupsRecursiveAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}
	public final void actionPerformed(ActionEvent e)
	{
		// true also expands the nested groups; ExpandGroupsAction passes false for a single level.
		app.document.expandAll(true);
	}
}
