package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Shows or hides confidence in the diagram as the toolbar button is selected.
 */
final class ConfidenceToggleListener implements ItemListener {
    private AbstractButton button;
    private DocumentHolder owner;

    ConfidenceToggleListener(DocumentHolder owner, AbstractButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        // Reads the button rather than the event, so the diagram matches the button's state after
        // each change.
        owner.getDocument2().setConfidenceVisible(button.isSelected());
    }
    
}
