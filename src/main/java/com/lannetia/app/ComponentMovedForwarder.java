/*
 * Relays a move of the watched component to the diagram panel's listeners as if the panel had been
 * resized.
 */
package com.lannetia.app;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class ComponentMovedForwarder extends ComponentAdapter {
    ComponentMovedForwarder(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void componentMoved(final ComponentEvent e) {
        final ComponentListener[] listeners = this.owner.getDiagramPanel()
            .getComponentListeners();
        // The listener array is taken once, when the move arrives, and each listener gets a new
        // COMPONENT_RESIZED event with the diagram panel as its source.
        for (int i = 0, n = listeners.length; i < n; i++) {
            final ComponentListener l = listeners[i];
            // The listeners are called directly rather than through the event queue.
            l.componentResized(new ComponentEvent(this.owner.getDiagramPanel(),
                ComponentEvent.COMPONENT_RESIZED));
        }
    }

    private DocumentHolder owner;
}
