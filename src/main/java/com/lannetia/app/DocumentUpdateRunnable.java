package com.lannetia.app;

/**
 * Runnable that calls FLDocument.refreshAll for one document.
 */
final class DocumentUpdateRunnable implements Runnable {
    DocumentUpdateRunnable(final FLDocument doc) {
        super();
        this.document = doc;
    }

    public final void run() {
        FLDocument.refreshAll(this.document);
    }

    private FLDocument document;
}
