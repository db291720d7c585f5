/*
 * Reruns the menu's icon padding when the menu gains an ancestor, since ensureIcons skips menus
 * without a parent; removals and moves are ignored.
 */
package com.lorrerel.ui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class AncestorIconListener implements AncestorListener
{
	private ActionMenu	menu;

	AncestorIconListener(ActionMenu m)
	{
		menu = m;
	}

	public final void ancestorAdded(AncestorEvent event)
	{
		menu.ensureIcons();
	}

	public final void ancestorRemoved(AncestorEvent event)
	{
	}

	public final void ancestorMoved(AncestorEvent event)
	{
	}
}
