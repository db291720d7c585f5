package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer of the domains' menu changes that drops the document's cached edge popup menu, so the
 * next request builds it again.
 */
final class EdgeMenuListener implements Observer
{
	private FLDocument document;
	
	EdgeMenuListener(FLDocument doc)
	{
		document = doc;
	}

	@Override
	public final void onNotification(Notification n)
	{
		// Cleared rather than rebuilt, so the rebuild cost is paid only when the menu is next
		// wanted.
		document.edgeMenu = null;
	}
}
