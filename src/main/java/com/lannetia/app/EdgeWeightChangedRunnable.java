/*
 * Runnable that, when run, posts an EDGE_WEIGHT_CHANGED notification naming the document through
 * the shared notification center.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class EdgeWeightChangedRunnable implements Runnable
{
	private FLDocument document;

	EdgeWeightChangedRunnable(FLDocument doc)
	{
		document = doc;
	}

	public final void run()
	{
		Notification nn = new Notification("EDGE_WEIGHT_CHANGED", document);
		NotificationCenter.getInstance().deliver(nn);
	}
}
