package com.lannetia.app;

/**
 * Runnable that turns the document window's canvas back on when it runs.
 */
final class WorkspaceEnabler implements Runnable {
    WorkspaceEnabler(final FLDocument document) {
        super();
        this.document = document;
    }

    public final void run() {
        this.document.getView().getDocumentHolder().getCanvas().setEnabled(true);
    }

    private FLDocument document;
}
