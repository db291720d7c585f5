package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer that refreshes the document holder's layout on each notification.
 */
final class LayoutRefreshListener implements Observer
{
	private FLDocument document;

	LayoutRefreshListener(FLDocument doc)
	{
		document = doc;
	}

	@Override
	public final void onNotification(Notification n)
	{
		DocumentHolder dh = document.getController().getDocumentHolder();

		dh.refreshLayout();
	}
}
