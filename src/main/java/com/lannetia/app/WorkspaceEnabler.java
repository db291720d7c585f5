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
        final DocumentHolder dh = this.document.getView().getDocumentHolder();

        dh.getCanvas().setEnabled(true);
    }

    private FLDocument document;
}
