/*
 * An observer that, once the document's next layout is done, has the diagram view select the
 * marker of one selected element.
 */
package com.lannetia.app;

import com.lorrerel.graph.ElementId;

import java.util.Iterator;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;

final class LayoutDoneListener implements Observer {
    LayoutDoneListener(final FLDocument document) {
        super();
        this.document = document;
    }

    public final void onNotification(final Notification notification) {
        final NotificationCenter center = NotificationCenter.getInstance();
        // One shot: the listener leaves DID_LAYOUT after the first layout it hears. The
        // notification that triggered this call is not checked.
        center.removeObserver(this, "DID_LAYOUT", this.document);
        // Picks the first element in selection order that isSelected still confirms, selects only
        // that marker, and stops. An empty selection does nothing, and the document controller
        // must be a Diagram.
        if (!this.document.selection.isEmpty()) {
            Iterator it = this.document.getImmutableSelection().iterator();
            while (it.hasNext()) {
                final ElementId entityId = (ElementId) it.next();
                if (this.document.isSelected(entityId)) {
                    ((Diagram) this.document.getDocumentController()).getView().selectMarker(
                        entityId);
                    break;
                }
            }
        }
    }

    private FLDocument document;
}
