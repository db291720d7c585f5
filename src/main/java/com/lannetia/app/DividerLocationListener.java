/*
 * Watches divider moves of the main split pane and, while the sidebar is hidden, runs the holder's
 * sidebar action once the divider has been dragged far enough out.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

final class DividerLocationListener implements PropertyChangeListener {
    private DocumentHolder owner;

    DividerLocationListener(DocumentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        if (!owner.getSidebar().isVisible()) {
            int dividerLocation = owner.mainSplitPane.getDividerLocation();
            // Only a location above 16 counts, so a divider at 10 is left alone while one dragged
            // to 40 fires the action.
            if (dividerLocation > 16) {
                Action action = owner.getActions().getHideSidebarAction();
                // An ACTION_PERFORMED event, so the toggle behaves as if chosen from its menu.
                action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, "USER"));
            }
        }
    }
}
