/*
 * Refreshes the owning panel's next-check label each time the window is activated. It reads the
 * last check time from the auto-update schedule preference, converts it to a Calendar, and lets
 * DateItem show the next check time in the label.
 */
package com.lannetia.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import unnamed.DateItem;

final class AutoUpdateWindowListener extends WindowAdapter {
    private AutoUpdatePanel owner;

    AutoUpdateWindowListener(AutoUpdatePanel owner) {
        this.owner = owner;
    }

    @Override
    public final void windowActivated(WindowEvent event) {
        final String lastCheck = FLPreferenceData.AutoUpdateSchedule.getValue();
        final Calendar lastCheckCalendar = DateItem.toCalendar(lastCheck);
        DateItem.showNextCheck(owner.nextCheckLabel, lastCheckCalendar);
    }
}
