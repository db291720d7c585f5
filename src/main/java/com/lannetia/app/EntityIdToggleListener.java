package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Shows or hides entity ids in the diagram as the toolbar button is selected.
 */
final class EntityIdToggleListener implements ItemListener {
    EntityIdToggleListener(final DocumentHolder owner, final AbstractButton button) {
        super();
        this.owner = owner;
        this.button = button;
    }

    /**
     * Reads isSelected() on the button instead of the event, and asks the holder for its document
     * on every change.
     */
    public final void itemStateChanged(final ItemEvent e) {
        final FLDocument doc = this.owner.getDocument2();
        doc.setEntityIDVisible(this.button.isSelected());
    }

    private DocumentHolder owner;
    private AbstractButton button;
}
