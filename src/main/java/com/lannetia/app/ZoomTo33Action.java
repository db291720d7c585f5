/*
 * Menu action that sets the zoom of the holder's canvas to factor 0.333, a third rounded to three
 * places, ignoring the event.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

final class ZoomTo33Action extends MenuAction {
    private DocumentHolder owner;

    ZoomTo33Action(DocumentHolder owner, ActionDescriptor descriptor) {
        super(descriptor);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.getCanvas().setZoom(0.333);
    }
}
