package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer that saves the window's position when the delayed save notification arrives.
 */
final class SavePositionListener implements Observer {
    SavePositionListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    /**
     * The notification's contents are ignored; any notification delivered to this observer saves
     * the owner's position.
     */
    public final void onNotification(final Notification notification) {
        DocumentHolder.saveWindowPosition(this.owner);
    }

    private DocumentHolder owner;
}
