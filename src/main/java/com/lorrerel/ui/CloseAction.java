/*
 * Bound to keys by UiUtils.bindCloseKeyTo; the close operation is captured when the binding is
 * made, so later changes to the window's setting are not seen.
 */
package com.lorrerel.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.WindowConstants;

/**
 * Carries out a window's default close operation; with DO_NOTHING_ON_CLOSE
 * a WINDOW_CLOSING event is sent so that the window's listeners decide.
 */
final class CloseAction extends AbstractAction {
  private int closeOperation;
  private Window window;

  CloseAction(int closeOperation, Window window) {
    this.closeOperation = closeOperation;
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    switch (closeOperation) {
      case WindowConstants.DO_NOTHING_ON_CLOSE:
        WindowEvent windowEvent = new WindowEvent(window, WindowEvent.WINDOW_CLOSING);
        // The event is dispatched synchronously, so the window stays open unless one of its
        // listeners closes it.
        window.dispatchEvent(windowEvent);
        break;
      case WindowConstants.HIDE_ON_CLOSE:
        window.setVisible(false);
        break;
      case WindowConstants.DISPOSE_ON_CLOSE:
        window.dispose();
        break;
      default:
        // Other values, such as EXIT_ON_CLOSE, throw only when assertions are enabled for UiUtils;
        // otherwise the key does nothing.
        if (UiUtils.class.desiredAssertionStatus()) {
          throw new AssertionError("Unknown Default Close Operaion: " + closeOperation);
        }
    }
  }
}
