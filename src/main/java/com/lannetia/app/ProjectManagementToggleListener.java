/*
 * Turns project management on or off in the holder's document so that it matches the toolbar
 * button after each item event.
 */
package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Turns project management on or off as the toolbar button is selected.
 */
final class ProjectManagementToggleListener implements ItemListener {
    private AbstractButton button;
    private DocumentHolder owner;

    ProjectManagementToggleListener(DocumentHolder owner, AbstractButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        // The button's current state is read, not the state the event carries, and the document is
        // looked up again on each event.
        owner.getDocument2().setProjectManagementVisible(button.isSelected());
    }
    
}
