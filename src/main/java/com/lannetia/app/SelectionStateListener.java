package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer of HOIST_CHANGED: hoisting the parent group and unhoisting are possible only while a
 * group is hoisted.
 */
final class SelectionStateListener implements Observer
{
	private MainFrame app;

	SelectionStateListener(MainFrame frame)
	{
		app = frame;
	}

	@Override
	public final void onNotification(Notification n)
	{
		// Any non-null hoist key counts as hoisted, and the two actions are always enabled or
		// disabled together.
		boolean hoisted = app.document.getHoistKey() != null;
		app.getHoistParentGroupAction().setEnabled(hoisted);
		app.getUnhoistAction().setEnabled(hoisted);
	}
}
