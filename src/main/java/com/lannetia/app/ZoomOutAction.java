package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

/**
 * Menu action (Zoom Out) that zooms the diagram out to the next step.
 */
final class ZoomOutAction extends MenuAction {
    /**
     * Bound to one window for its whole life; it zooms that window, not whichever is current.
     */
    private DocumentHolder owner;

    ZoomOutAction(DocumentHolder owner, ActionDescriptor descriptor) {
        super(descriptor);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.zoomOut();
    }
}
