/*
 * Passes each new AutoeditNewEntityTitles value, a Boolean, from the property change to the
 * settings, which set the application's auto-edit flag.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class AutoEditListener implements PropertyChangeListener {
    AutoEditListener(final DocumentHolder owner) {
        super();
    }

    public final void propertyChange(final PropertyChangeEvent e) {
        final Boolean newAutoEdit = (Boolean) e.getNewValue();
        FLApplication.getSettings().applyAutoEditNewEntityTitles(newAutoEdit.booleanValue());
    }
}
