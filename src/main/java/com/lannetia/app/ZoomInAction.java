package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

/**
 * Menu action (Zoom In) that zooms the diagram in to the next step.
 */
final class ZoomInAction extends MenuAction {
    /**
     * Bound to one window for its whole life; it zooms that window, not whichever is current.
     */
    private DocumentHolder owner;

    ZoomInAction(DocumentHolder owner, ActionDescriptor descriptor) {
        super(descriptor);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.zoomIn();
    }
}
