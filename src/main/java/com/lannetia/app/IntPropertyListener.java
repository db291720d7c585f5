package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes a new integer property value on to the owner's size control.
 */
final class IntPropertyListener implements PropertyChangeListener {
    IntPropertyListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void propertyChange(final PropertyChangeEvent e) {
        // The new value must be a non-null Integer, or unboxing it throws.
        final Integer newSize = (Integer) e.getNewValue();
        this.owner.getSizeControl().setSize(newSize.intValue());
    }

    private DocumentHolder owner;
}
