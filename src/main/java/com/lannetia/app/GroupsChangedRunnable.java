/*
 * Runnable that, when run, posts a GROUPS_CHANGED notification naming the document through the
 * shared notification center.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class GroupsChangedRunnable implements Runnable
{
	private FLDocument document;

	GroupsChangedRunnable(FLDocument doc)
	{
		document = doc;
	}

	public final void run()
	{
		Notification nn = new Notification("GROUPS_CHANGED", document);
		NotificationCenter.getInstance().deliver(nn);
	}
}
