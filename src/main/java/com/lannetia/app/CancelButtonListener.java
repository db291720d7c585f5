/*
 * Handles Cancel in the examples dialog: it clears accepted, so getSelectedFile returns null, then
 * posts WINDOW_CLOSING to the dialog's window so it closes the normal way.
 */
package com.lannetia.app;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

final class CancelButtonListener implements ActionListener
{
  private ExamplesDialog dialog;
  
  CancelButtonListener(ExamplesDialog examplesdialog)
  {
    dialog = examplesdialog;
  }

  public final void actionPerformed(ActionEvent actionevent)
  {
    dialog.accepted = false;
    java.awt.Window window = (Window)dialog.getRootPane().getParent();
    EventQueue eventqueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    eventqueue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
  }
}
