/*
 * Clears popup-layer suppression when the text color chooser is cancelled, without applying any
 * color.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorCancelListener implements ActionListener {
  ColorCancelListener(final ShowColorsAction action) {
    super();
    // Unused parameter: action
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // This undoes the suppression that ShowColorsAction sets before it opens the dialog.
    com.lorrerel.ui.PopupLayer.setSuppressed(false);
  }
}
