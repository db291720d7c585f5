package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer that refreshes the holder's state on any notification.
 */
final class RefreshListener implements Observer {
    RefreshListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void onNotification(final Notification notification) {
        DocumentHolder.refreshState(this.owner);
    }

    private DocumentHolder owner;
}
