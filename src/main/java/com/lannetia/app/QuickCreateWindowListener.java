/*
 * Cleans up when the quick-create dialog closes. It clears the shared instance so getInstance
 * makes a new dialog, and removes the window-count observer so it no longer tries to close this
 * dialog.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;

import unnamed.NotificationCenter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class QuickCreateWindowListener extends WindowAdapter
{
  private QuickCreateDialog dialog;

  QuickCreateWindowListener(QuickCreateDialog quickcreatedialog)
  {
    dialog = quickcreatedialog;
  }

  public final void windowClosing(WindowEvent windowevent)
  {
    QuickCreateDialog.instance = null;
    NotificationCenter.getInstance().removeObserver(dialog.windowListener, "VisibleWindowCountChanged",
      AbstractApplication.getInstance());
    dialog.windowListener = null;
  }
}
