package com.lannetia.app;

import unnamed.EditorWindow;

/**
 * Resets the frame layout first, then the editor view.
 */
final class ResetLayoutRunnable implements Runnable {
    ResetLayoutRunnable(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        final MainFrame f = this.owner.mainFrame;
        final EditorWindow ew = this.owner.editorWindow;
        f.resetLayout();
        this.owner.editorWindow.getWindow().resetView();
    }

    private DocumentHolder owner;
}
