package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer that renames and re-checks the domain visibility items when a domain or class changes.
 */
final class DomainVisibilityRefreshListener implements Observer
{
	private MainFrame app;
	
	DomainVisibilityRefreshListener(MainFrame frame)
	{
		app = frame;
	}

	@Override
	public final void onNotification(Notification n)
	{
		// The notification is not inspected: any delivered notification triggers the same refresh.
		app.refreshDomainVisibility(false);
	}
}
