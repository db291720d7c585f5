package com.lorrerel.ui;

import javax.swing.JToggleButton;

/**
 * a ButtonModel that has three states: selected, unselected and indeterminant.
 * The new possible state, indeterminant, can be set by calling
 * setState(TriState.PARTIAL)
 */

final class TriStateButtonModel extends JToggleButton.ToggleButtonModel {
  /**
   * The selected flag of the base model is true only for CHECKED.
   */
  private TriState state;

  public TriStateButtonModel(TriState state) {
    setState(state);
  }

  public final TriState getState() {
    return state;
  }

  public final void setState(TriState state) {
    boolean selectionChanged = (state == TriState.CHECKED) != isSelected();
    // Compared before assignment; on first call from the constructor the old state is null.
    boolean stateChanged = this.state != state;
    this.state = state;

    if (selectionChanged) {
      super.setSelected(state == TriState.CHECKED);
    }
    // super.setSelected already notified listeners when the selection changed
    if (stateChanged && !selectionChanged) {
      fireStateChanged();
    }
  }

  @Override
  public final void setSelected(boolean selected) {
    // Overrides the base setter so state and selection cannot drift apart.
    if (selected) setState(TriState.CHECKED);
    else setState(TriState.UNCHECKED);
  }
}
