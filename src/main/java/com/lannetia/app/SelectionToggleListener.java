package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Enables or disables the document workspace to match the button's selected state.
 */
final class SelectionToggleListener implements ItemListener {
    SelectionToggleListener(final DocumentHolder owner, final AbstractButton b) {
        super();
        this.owner = owner;
        this.button = b;
    }

    public final void itemStateChanged(final ItemEvent e) {
        final FLDocument doc = this.owner.getDocument();
        doc.setWorkspaceEnabled(this.button.isSelected());
    }

    private DocumentHolder owner;
    private AbstractButton button;
}
