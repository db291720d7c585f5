/*
 * A Runnable that posts a PROJECT_MANAGEMENT_CHANGED notification with the document as its object,
 * so observers registered for that name and document hear of it when it runs.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class ProjectChangedNotifier implements Runnable {
    ProjectChangedNotifier(final FLDocument doc) {
        super();
        this.document = doc;
    }

    public final void run() {
        final NotificationCenter center = NotificationCenter.getInstance();
        final Notification notification =
            new Notification("PROJECT_MANAGEMENT_CHANGED", this.document);
        center.deliver(notification);
    }

    private FLDocument document;
}
