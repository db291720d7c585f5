package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that collapses the selected groups and the groups inside them.
 */
final class CollapseGroupsRecursiveAction extends MenuAction
{
	private MainFrame app;

	CollapseGroupsRecursiveAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// true also collapses the groups nested inside the selection, not just one level.
		app.document.collapseAll(true);
	}
}
