package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer of the domains' menu changes that drops the document's cached junctor popup menu, so
 * the next request builds it again with the current entity classes.
 */
final class JunctorMenuListener implements Observer {
	private final FLDocument document;

	JunctorMenuListener(FLDocument document) {
		this.document = document;
	}

	public final void onNotification(Notification notification) {
		// Only drops the cache; a menu already built keeps its old items until the menu is
		// requested again.
		document.junctorMenu = null;
	}
}
