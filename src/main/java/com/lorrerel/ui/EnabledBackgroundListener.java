/*
 * Sets a text component's background to the label colour when its enabled property becomes false
 * and to the text-field colour otherwise, using the colours UiUtils reads at class load.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.JTextComponent;

final class EnabledBackgroundListener implements PropertyChangeListener {
  private JTextComponent component;

  EnabledBackgroundListener(JTextComponent component) {
    this.component = component;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    Object newValue = propertyChangeEvent.getNewValue();
    // A null new value would throw NullPointerException here.
    if (newValue.equals(Boolean.FALSE)) {
      this.component.setBackground(UiUtils.labelBackground);
    }
    else {
      this.component.setBackground(UiUtils.textFieldBackground);
    }
  }
}
