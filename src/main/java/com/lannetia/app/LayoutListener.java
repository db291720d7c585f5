package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer that re-lays out the document with a null argument on each notification.
 */
final class LayoutListener implements Observer
{
	private FLDocument document;
	
	LayoutListener(FLDocument doc)
	{
		document = doc;
	}

	@Override
	public final void onNotification(Notification n)
	{
		document.layout(null);
	}
}
