/*
 * Takes the new palette from each property change and hands it to the settings, which make the
 * open documents draw with it.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.PaletteModel;

final class EdgeColorsListener implements PropertyChangeListener {
    EdgeColorsListener(final DocumentHolder owner) {
        super();
    }

    public final void propertyChange(final PropertyChangeEvent e) {
        final PaletteModel newModel = (PaletteModel) e.getNewValue();
        FLApplication.getSettings().setPaletteModel(newModel);
    }
}
