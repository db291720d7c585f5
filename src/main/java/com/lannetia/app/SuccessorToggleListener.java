/*
 * Keeps the document's add-as-successor mode and the button's tooltip in step with a toggle
 * button.
 */
package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

final class SuccessorToggleListener implements ItemListener {
    SuccessorToggleListener(final DocumentHolder owner, final AbstractButton button) {
        super();
        this.owner = owner;
        this.button = button;
    }

    public final void itemStateChanged(final ItemEvent e) {
        final FLDocument doc = this.owner.getDocument2();
        // The button's selected state is read, not the event's. Selected means add as successor
        // and shows the "fl.command.add.successor" tooltip; otherwise the predecessor text is
        // shown.
        doc.setAddEntityAsSuccessor(this.button.isSelected());
        this.button.setToolTipText(this.owner.strings
            .getString((this.button.isSelected()) ? "fl.command.add.successor"
                : "fl.command.add.predecessor"));
    }

    private DocumentHolder owner;
    private AbstractButton button;
}
