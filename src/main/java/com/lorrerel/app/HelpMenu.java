/*
 * A Help menu that adds Check for Updates and About items depending on application and platform
 * state. The constructor adds nothing, because NO_ACTIONS is empty; addMenuItems builds the
 * actions later.
 */
package com.lorrerel.app;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

public class HelpMenu extends com.lorrerel.ui.ActionMenu {
	private String aboutText;
	private static Action[] NO_ACTIONS = new Action[0];

	public HelpMenu(final String aboutText) {
		super("app.menu.help", AppRes.instance);
		this.aboutText = aboutText;
		for (final Action action : NO_ACTIONS) {
			add(action);
		}
	}

	final void addMenuItems() {
		Action[] actions = buildActions();

		// A separator is added only when the menu already has items and at least one action
		// follows.
		if (getMenuComponentCount() > 0 && actions.length > 0) {
			addSeparator();
		}

		addActions(actions);
	}

	public Action[] buildActions() {
		final List list = new LinkedList();

		final AbstractApplication app = AbstractApplication.getInstance();
		// Check for Updates is offered only when the application reports document data.
		if (app.hasDocumentData()) {
			list.add(new CheckForUpdatesAction(this, new com.lorrerel.ui.ActionDescriptor(
			    "app.menu.check.for.updates",
			    AppRes.instance)));
		}

		if (com.lorrerel.ui.ApplicationPlatform.getInstance().isPreferencesEnabled() || AbstractApplication.isWebStart()) {
			list.add(new AboutAction(this, new com.lorrerel.ui.ActionDescriptor("app.menu.about", AppRes.instance,
					aboutText)));
		}

		if (list.isEmpty()) {
			return NO_ACTIONS;
		}

		// toArray with the zero-length array allocates a correctly sized Action[]; the shared
		// empty array is returned directly when the list is empty.
		return (Action[]) list.toArray(NO_ACTIONS);
	}
}
