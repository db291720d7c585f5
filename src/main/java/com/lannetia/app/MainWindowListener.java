/*
 * Ties a document window's life cycle to its DocumentHolder. Layout is restored when the window
 * opens, and listeners and resources are let go when it closes. The holder's iconified flag
 * follows minimizing and restoring.
 */
package com.lannetia.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.NotificationCenter;

final class MainWindowListener extends WindowAdapter {
    private DocumentHolder owner;

    MainWindowListener(DocumentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void windowOpened(WindowEvent event) {
        // Skipped when the holder reports its layout as already restored.
        if (!owner.isLayoutRestored()) {
            owner.restoreLayout();
            owner.getSidebar().restoreState();
        }
    }

    @Override
    public final void windowClosed(WindowEvent event) {
        // Removes itself first, so no further window events reach a holder whose resources are
        // being released.
        event.getWindow().removeWindowListener(this);
        // Cleanup runs only while a size listener is set; with none, only this listener is
        // removed.
        if (owner.sizeListener != null) {
            owner.getFrame().removeComponentListener(owner.sizeListener);
            DocumentHolder.clearSizeListener(owner, null);
            NotificationCenter.getInstance().removeObserver(owner.savePositionListener, "saveWindowPosition", owner);
            DocumentHolder.clearSavePositionListener(owner, null);
            DocumentHolder.releaseResources(owner);
        }
    }

    @Override
    public final void windowIconified(WindowEvent event) {
        owner.iconified = true;
    }

    @Override
    public final void windowDeiconified(WindowEvent event) {
        owner.iconified = false;
    }
}
