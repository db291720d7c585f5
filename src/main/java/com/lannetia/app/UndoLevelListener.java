package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes a new undo level on to the window's undo support as its limit.
 */
final class UndoLevelListener implements PropertyChangeListener {
    UndoLevelListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void propertyChange(final PropertyChangeEvent e) {
        // The new value must be a non-null Integer, or unboxing it throws.
        final Integer newSize = (Integer) e.getNewValue();
        // Only the owning window's edit actions get the new limit; other windows need their own
        // listener to follow it.
        this.owner.getEditActions().setLimit(newSize.intValue());
    }

    private DocumentHolder owner;
}
