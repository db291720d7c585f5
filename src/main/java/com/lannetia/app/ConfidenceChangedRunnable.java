/*
 * Runnable that, when run, posts a CONFIDENCE_CHANGED notification naming the document through the
 * shared notification center.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class ConfidenceChangedRunnable implements Runnable
{
	private FLDocument document;

	ConfidenceChangedRunnable(FLDocument doc)
	{
		document = doc;
	}

	public final void run()
	{
		Notification nn = new Notification("CONFIDENCE_CHANGED", document);
		NotificationCenter.getInstance().deliver(nn);
	}
}
