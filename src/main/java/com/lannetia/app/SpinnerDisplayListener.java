/*
 * Stores a changed spinner mode in the application-wide settings; the event's new value must be a
 * SpinnerMode, or the cast fails.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.SpinnerMode;

final class SpinnerDisplayListener implements PropertyChangeListener {
    SpinnerDisplayListener(final DocumentHolder owner) {
        super();
    }

    public final void propertyChange(final PropertyChangeEvent e) {
        final SpinnerMode newMode = (SpinnerMode) e.getNewValue();
        FLApplication.getSettings().setSpinnerMode(newMode);
    }
}
