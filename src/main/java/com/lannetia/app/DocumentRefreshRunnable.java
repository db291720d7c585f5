package com.lannetia.app;

/**
 * Runnable that runs the document's layout as a renew pass.
 */
final class DocumentRefreshRunnable implements Runnable {
    DocumentRefreshRunnable(final FLDocument doc) {
        super();
        this.document = doc;
    }

    public final void run() {
        this.document.doLayout(true);

    }

    private FLDocument document;
}
