package com.lannetia.app;

/**
 * Runnable that runs one document's pending layout.
 */
final class DocumentUpdateRunnable implements Runnable {
    DocumentUpdateRunnable(final FLDocument doc) {
        super();
        this.document = doc;
    }

    public final void run() {
        this.document.doLayout(false);

    }

    private FLDocument document;
}
