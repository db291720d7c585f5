/*
 * Refreshes the holder's canvas, passing false, on every property change it receives, whatever the
 * property or its values.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ViewChangeListener implements PropertyChangeListener {
    private DocumentHolder owner;

    ViewChangeListener(DocumentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(
        PropertyChangeEvent e) {
        owner.getCanvas().refreshView(false);
    }
}
