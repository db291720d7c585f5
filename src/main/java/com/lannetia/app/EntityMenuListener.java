package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer of the domains' menu changes that drops the document's cached entity popup menu, so
 * the next request builds it again with the current entity classes.
 */
final class EntityMenuListener implements Observer {
	private final FLDocument document;

	EntityMenuListener(FLDocument document) {
		this.document = document;
	}

	/**
	 * Any notification clears the cache, whatever it carries; clearing an already empty cache
	 * changes nothing.
	 */
	public final void onNotification(Notification notification) {
		document.entityMenu = null;
	}
}
