package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer that clears the document selection on any notification it receives. The notification
 * content is ignored.
 */
final class DocumentResetListener implements Observer {
    DocumentResetListener(final FLDocument document) {
        super();
        this.document = document;
    }

    public final void onNotification(final Notification notification) {
        FLDocument.resetSelection(this.document, null);
    }

    private FLDocument document;
}
