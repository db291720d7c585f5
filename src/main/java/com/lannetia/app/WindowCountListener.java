/*
 * Observer the quick-create dialog registers for visible-window-count changes. On each
 * notification it checks the application's document list. When the list is empty it posts
 * WINDOW_CLOSING to the dialog, which runs the dialog's own close cleanup.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.List;

import unnamed.Notification;
import unnamed.Observer;

final class WindowCountListener implements Observer
{
  private QuickCreateDialog dialog;

  WindowCountListener(QuickCreateDialog quickcreatedialog)
  {
    dialog = quickcreatedialog;
  }

  public final void onNotification(Notification notification)
  {
    AbstractApplication application = AbstractApplication.getInstance();
    List documents = application.getDocuments();
    
    // close the dialog once nothing is left to create entities in
    if (documents.size() == 0)
    {
      EventQueue eventqueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
      // Going through the event queue runs QuickCreateWindowListener, which removes this observer
      // and clears the shared instance.
      eventqueue.postEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    }
  }
}
