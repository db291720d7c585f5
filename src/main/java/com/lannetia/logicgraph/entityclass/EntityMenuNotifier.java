/*
 * Runnable posted by EntityDomains.scheduleChangeNotification through invokeLater that delivers
 * ENTITY_MENU_CHANGED with the owner's document as it stands when run.
 */
package com.lannetia.logicgraph.entityclass;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class EntityMenuNotifier implements Runnable
{
	private EntityDomains owner;
	
	EntityMenuNotifier(EntityDomains anOwner)
	{
		owner = anOwner;
	}
	
	public final void run()
	{
		Notification notification = new Notification("ENTITY_MENU_CHANGED", owner.document);
		NotificationCenter.getInstance().deliver(notification);
	}

}
