/*
 * Keeps in the holder's previousView the component that lost selection, when that component is a
 * DiagramPanel or a DomainTree.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import unnamed.DiagramPanel;
import unnamed.DomainTree;

final class SelectedComponentListener implements PropertyChangeListener {
    private DocumentHolder owner;

    SelectedComponentListener(DocumentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        final Object newValue = event.getNewValue();
        Object oldValue;
        if ((oldValue = event.getOldValue()) instanceof DiagramPanel
            || oldValue instanceof DomainTree) {
            owner.previousView = (JComponent) oldValue;
        }
        else if (oldValue != null && newValue != null) {
            owner.previousView = null;
        }
    }
}
