/*
 * Runnable that posts two notifications naming the document, TITLE_CHANGED then
 * USER_DEFINED_ATTRIBUTE_CHANGED, so observers always hear them in that order.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class TitleAndAttributeNotifier implements Runnable
{
	private FLDocument document;
	
	TitleAndAttributeNotifier(FLDocument doc)
	{
		document = doc;
	}

	public final void run()
	{
		Notification nn = new Notification("TITLE_CHANGED", document);
		NotificationCenter.getInstance().deliver(nn);

		nn = new Notification("USER_DEFINED_ATTRIBUTE_CHANGED", document);
		NotificationCenter.getInstance().deliver(nn);
	}
}
