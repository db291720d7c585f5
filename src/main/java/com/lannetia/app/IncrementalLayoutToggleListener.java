package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Turns incremental layout on or off as the toolbar button is selected.
 */
final class IncrementalLayoutToggleListener implements ItemListener {
    private AbstractButton button;
    private DocumentHolder owner;

    IncrementalLayoutToggleListener(DocumentHolder owner, AbstractButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        // The button's state is read rather than the event, so the setting matches what the button
        // shows on either transition.
        owner.getDocument2().setLayoutIncremental(button.isSelected());
    }
}
