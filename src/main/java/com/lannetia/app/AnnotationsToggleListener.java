package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Shows or hides edge annotations in the diagram as the toolbar button is selected.
 */
final class AnnotationsToggleListener implements ItemListener {
    private AbstractButton button;
    private DocumentHolder owner;

    AnnotationsToggleListener(DocumentHolder owner, AbstractButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        boolean selected = button.isSelected();
        owner.getDocument2().setEdgeAnnotationsVisible(selected);
    }
}
