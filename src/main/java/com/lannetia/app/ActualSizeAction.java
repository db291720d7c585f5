package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

/**
 * Menu action that resets the diagram zoom to actual size.
 */
final class ActualSizeAction extends MenuAction {
    private DocumentHolder owner;

    ActualSizeAction(DocumentHolder owner, ActionDescriptor descriptor) {
        super(descriptor);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.zoomToActualSize();
    }
}
