package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

/**
 * Runnable that posts a CLASS_CHANGED notification for one document, carrying the class id as the
 * notification data, and refreshes the document's view.
 */
final class ClassChangedNotifier implements Runnable {
    ClassChangedNotifier(final FLDocument doc, final Object classID) {
        this.document = doc;
        this.data = classID;
    }

    public final void run() {
        final Notification n =
            new Notification("CLASS_CHANGED", this.document, this.data);
        NotificationCenter.getInstance().deliver(n);
        // Entities draw their class's name, colour and symbol: their shapes are brought up to date.
        this.document.refreshView();
    }

    private FLDocument document;
    private Object data;
}
