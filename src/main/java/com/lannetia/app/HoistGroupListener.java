package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hoists the selected group on any action event. The event itself is ignored.
 */
final class HoistGroupListener implements ActionListener {
    HoistGroupListener(final FLDocument doc) {
        super();
        this.document = doc;
    }

    /**
     * Any component may fire this, since neither the event nor its source is read.
     */
    public final void actionPerformed(final ActionEvent e) {
        this.document.hoistSelectedGroup();

    }

    private FLDocument document;
}
