/*
 * Watches notifications, and when the application has no documents left, it posts a window-closing
 * event for the app window. The window's normal closing handling then runs later from the event
 * queue rather than inside this call.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

final class ExitWhenNoDocuments implements Observer
{
  private AppWindow window;

  ExitWhenNoDocuments(AppWindow window) { this.window = window; }

  @Override
  public final void onNotification(Notification notification)
  {
    AbstractApplication app = AbstractApplication.getInstance();

    if(app.getDocuments().size() == 0)
    {
      EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
      queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
  }
}
