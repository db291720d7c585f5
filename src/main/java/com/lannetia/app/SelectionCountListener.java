package com.lannetia.app;

import com.lorrerel.Marker;

import java.util.Iterator;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer of selection and layout changes: hoisting the selected group and the group colours
 * are possible only while the selection holds a group.
 */
final class SelectionCountListener implements Observer
{
	private MainFrame app;

	SelectionCountListener(MainFrame frame)
	{
		app = frame;
	}

	@Override
	public final void onNotification(Notification n)
	{
		boolean hasGroup = false;
		// The loop stops at the first marker that has a group. An empty selection leaves hasGroup
		// false, so both controls are disabled.
		for (Iterator it = app.document.getImmutableSelection().iterator(); it.hasNext() && !hasGroup;) {
			hasGroup = app.document.hasGroup((Marker) it.next());
		}
		app.getHoistSelectedGroupAction().setEnabled(hasGroup);
		MainFrame.setColorMenuEnabled(app, hasGroup);
	}
}
