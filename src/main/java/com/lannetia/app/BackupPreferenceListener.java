/*
 * Keeps the diagram's data file dirty flag in step with the backup-on-save preference: each change
 * event sets it to the event's new value, which must be a Boolean.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BackupPreferenceListener implements PropertyChangeListener {
  private Diagram application;

  BackupPreferenceListener(final Diagram application) {
    this.application = application;
  } // BackupPreferenceListener

  @Override
  public final void propertyChange(final PropertyChangeEvent event) {
    application.getDataFile().setDirty(((Boolean) event.getNewValue()).booleanValue());
  } // propertyChange

} // BackupPreferenceListener
