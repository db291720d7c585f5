/*
 * A Help menu action that, when triggered, runs the application's update check with the owning
 * Help menu's root pane.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

final class CheckForUpdatesAction extends MenuAction {
	/**
	 * Kept so each run can hand the check this menu's root pane.
	 */
	private HelpMenu owner;

	CheckForUpdatesAction(HelpMenu owner, ActionDescriptor aad) {
		super(aad);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		AbstractApplication app = AbstractApplication.getInstance();
		UpdateChecker data = app.getDocumentData();
		data.checkForUpdates(owner.getRootPane());
	}
}
