package com.lannetia.app;

/**
 * Runnable that refreshes the document's views, always passing true.
 */
final class DocumentRefreshRunnable implements Runnable {
    DocumentRefreshRunnable(final FLDocument doc) {
        super();
        this.document = doc;
    }

    public final void run() {
        FLDocument.refreshViews(this.document, true);
    }

    private FLDocument document;
}
