package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer of the domains' menu changes that drops the document's cached group popup menu, so
 * the next request builds it again. The notification content is ignored.
 */
final class GroupMenuListener implements Observer {
    GroupMenuListener(final FLDocument document) {
        super();
        this.document = document;
    }

    /**
     * Setting the field to null is idempotent, so several notifications before the next menu
     * request cost nothing extra.
     */
    public final void onNotification(final Notification notification) {
        this.document.groupMenu = null;
    }

    private FLDocument document;
}
