package com.lannetia.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A press on the canvas takes the current warning away from the status bar.
 */
final class MessageClickListener extends MouseAdapter {
    private final DocumentHolder owner;

    MessageClickListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    /**
     * Any press clears it, whatever the button or location; other mouse events are ignored.
     */
    public final void mousePressed(final MouseEvent e) {
        this.owner.clearMessage();
    }
}
