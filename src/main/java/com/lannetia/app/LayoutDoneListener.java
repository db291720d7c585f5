package com.lannetia.app;

import com.lorrerel.graph.ElementId;

import java.util.Iterator;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;

/**
 * Observer that selects the marker of the first selected element once the notification arrives.
 */
final class LayoutDoneListener implements Observer {
    LayoutDoneListener(final FLDocument document) {
        super();
        this.document = document;
    }

    public final void onNotification(final Notification notification) {
        final NotificationCenter center = NotificationCenter.getInstance();
        // Registers this listener for DID_LAYOUT on the document each time it runs. The
        // notification that triggered this call is not checked.
        center.addObserver(this, "DID_LAYOUT", this.document);
        if (!this.document.selection.isEmpty()) {
            Iterator it = this.document.getSelectedElements().iterator();
            while (it.hasNext()) {
                final ElementId entityId = (ElementId) it.next();
                // The element is checked with isSelected again, and only the first element that
                // passes gets a marker, because of the break.
                if (this.document.isSelected(entityId)) {
                    this.document.getWindow().getDocumentHolder().selectMarker(
                        entityId);
                    break;
                }
            }
        }
    }

    private FLDocument document;
}
