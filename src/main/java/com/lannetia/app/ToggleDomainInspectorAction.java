/*
 * Menu action that shows or hides the domain inspector and relabels itself to offer the opposite
 * action next time.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

final class ToggleDomainInspectorAction extends LabelToggleAction
{
 	private MainFrame app;
	
	ToggleDomainInspectorAction(MainFrame frame, ActionDescriptor ap)
	{
		super(frame, ap);
		this.app = frame;
	}

	@Override
	void initNames()
	{
		shownName = ActionDescriptor.stripMnemonic(MainFrame.resources.getString("fl.menu.show.domain.inspector"));
		// Runs from the superclass constructor, before app is set; the descriptor's starting name
		// becomes the hide label.
		hiddenName = getValue(Action.NAME).toString();
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		this.putValue(Action.NAME, app.application.toggleDomainPanel() ? hiddenName : shownName);
	}
}
