/*
 * A Help menu action that, when triggered, asks the single application instance to show its About
 * dialog.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

final class AboutAction extends MenuAction {

	AboutAction(HelpMenu owner, ActionDescriptor aad) {
		super(aad);
	}

	public final void actionPerformed(ActionEvent e) {
		AbstractApplication app = AbstractApplication.getInstance();
		app.showAboutDialog();
	}

}
