package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer that brings the window's entity actions and inspectors up to date once the selection has settled.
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
		document.getView().getDocumentHolder().updateEntityActions();
	}
}
