package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Menu action that shows or hides the navigation inspector; its label names what it will do next.
 */
final class NavigationInspectorMenuAction extends LabelToggleAction
{
 	private MainFrame app;

	NavigationInspectorMenuAction(MainFrame frame, ActionDescriptor ap)
	{
		super(frame, ap);
		this.app = frame;
	}

	@Override
	void initNames()
	{
 		shownName = ActionDescriptor.stripMnemonic(MainFrame.resources.getString("fl.menu.show.navigation.inspector"));
		// The descriptor's own name serves as the hide label.
		hiddenName = getValue(Action.NAME).toString();
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The toggle's result picks the label: true means the panel is now shown, so the label
		// offers hiding it.
		this.putValue(Action.NAME, app.application.toggleNavigationPanel() ? hiddenName : shownName);
	}
}
