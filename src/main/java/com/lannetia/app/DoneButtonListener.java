/*
 * Closes the window that holds the clicked button by posting WINDOW_CLOSING, found from the button
 * itself, so the quick-create dialog's window listener still runs its cleanup.
 */
package com.lannetia.app;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class DoneButtonListener implements ActionListener
{
  DoneButtonListener(QuickCreateDialog quickcreatedialog)
  {
  }

  public final void actionPerformed(ActionEvent actionevent)
  {
    JButton b = (JButton)actionevent.getSource();
    java.awt.Window window = (Window)b.getRootPane().getParent();
    EventQueue eventqueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    eventqueue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
  }
}
