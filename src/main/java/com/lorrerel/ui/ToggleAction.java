package com.lorrerel.ui;

import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

/**
 * An action that keeps a toggle button model under the "toggle" key.
 */

public class ToggleAction extends MenuAction {
  /**
   * Each instance gets its own toggle model, shared by any buttons bound to this action.
   */
  public ToggleAction(ActionDescriptor descriptor) {
    super(descriptor);
    this.putValue("toggle", new JToggleButton.ToggleButtonModel());
  }

  public final JToggleButton.ToggleButtonModel getToggleModel() {
    return (JToggleButton.ToggleButtonModel) this.getValue("toggle");
  }

  /**
   * Intentionally empty; state lives in the toggle model.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
  }

}
