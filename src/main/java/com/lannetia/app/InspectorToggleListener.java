package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer of the sidebar that relabels the inspector menu items whenever an inspector is shown,
 * minimized or hidden.
 */
final class InspectorToggleListener implements Observer
{
	private MainFrame app;

	InspectorToggleListener(MainFrame frame)
	{
		app = frame;
	}

	@Override
	public final void onNotification(Notification n)
	{
		// Every notification relabels all inspector items; the notification itself is not
		// examined.
		app.refreshInspectorNames();
	}
}
