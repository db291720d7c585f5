/*
 * Reacts to a document window's component events: on the first show it recenters the diagram panel
 * on its shape, and on every move it posts a needSaveWindowPosition notification carrying the
 * holder through the shared NotificationCenter.
 */
package com.lannetia.app;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class HolderComponentListener extends ComponentAdapter {
    HolderComponentListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void componentShown(final ComponentEvent e) {
        // The shown flag limits recentering to the first show; later shows leave the view as it
        // is.
        if (!this.shown) {
            this.owner.getDiagramPanel().recenterOnShape();
            this.shown = true;
        }
    }

    public final void componentMoved(final ComponentEvent e) {
        final NotificationCenter center = NotificationCenter.getInstance();
        final Notification notification = new Notification(
            "needSaveWindowPosition", this.owner);
        center.deliver(notification);
    }

    private DocumentHolder owner;
    private boolean shown = false;
}
