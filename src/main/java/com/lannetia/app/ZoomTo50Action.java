/*
 * Menu action that sets the zoom of the holder's canvas to factor 0.5 and ignores the details of
 * the triggering event.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

final class ZoomTo50Action extends MenuAction {
    private DocumentHolder owner;

    ZoomTo50Action(DocumentHolder owner, ActionDescriptor descriptor) {
        super(descriptor);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.getCanvas().setZoom(0.5);
    }
}
