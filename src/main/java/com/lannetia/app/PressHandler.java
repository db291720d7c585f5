/*
 * Closes the holder's open popups whenever a mouse button is pressed on the component this
 * listener is added to.
 */
package com.lannetia.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressHandler extends MouseAdapter {
    PressHandler(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void mousePressed(final MouseEvent e) {
        this.owner.dismissPopups();
    }

    private DocumentHolder owner;
}
