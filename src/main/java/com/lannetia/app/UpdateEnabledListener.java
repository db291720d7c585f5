package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer that enables the frame's menu item only while the document has a selection.
 */
final class UpdateEnabledListener implements Observer
{
	private MainFrame app;

	UpdateEnabledListener(MainFrame frame)
	{
		app = frame;
	}

	@Override
	public final void onNotification(Notification n)
	{
		app.menuItem.setEnabled(app.document.hasSelection());
	}
}
