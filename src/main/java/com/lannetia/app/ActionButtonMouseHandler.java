/*
 * Turns a mouse press on an ActionButton into action events for the listeners the button holds.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

final class ActionButtonMouseHandler extends MouseAdapter {
    ActionButtonMouseHandler(
        final ActionButton button, final DocumentHolder owner) {
        super();
        this.button = button;
    }

    /**
     * All listeners get the same ActionEvent, with the button as source and "down" as command. It
     * is built only when the first listener is reached, so a button with no listeners creates no
     * event.
     */
    public final void mousePressed(final MouseEvent e) {
        ActionEvent evt = null;
        final Iterator it = this.button.listeners.iterator();
        while (it.hasNext()) {
            final ActionListener listener = (ActionListener) it.next();
            if (evt == null) evt = new ActionEvent(this.button,
                ActionEvent.ACTION_PERFORMED, "down");
            listener.actionPerformed(evt);
        }
    }

    private ActionButton button;
}
