package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

/**
 * Menu action that zooms the diagram so it fits the window.
 */
final class FitToWindowAction extends MenuAction {
    private DocumentHolder owner;

    FitToWindowAction(DocumentHolder owner, ActionDescriptor descriptor) {
        super(descriptor);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.zoomToFit();
    }
}
