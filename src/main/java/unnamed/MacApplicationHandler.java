/*
 * Routes the macOS application-menu callbacks for About, Preferences, Open File and Quit to the
 * application object. On its first call, install creates one shared handler, registers it with the
 * platform Application and adds a MenuSelectionClearer for action events; later calls do nothing.
 */
package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.lorrerel.app.AbstractApplication;

import java.awt.AWTEvent;
import java.awt.Toolkit;

import javax.swing.MenuSelectionManager;

public final class MacApplicationHandler extends ApplicationAdapter
{
  private AbstractApplication application;
  private static MacApplicationHandler instance;

  /**
   * The Preferences item is enabled only when an application is passed in; with null, the
   * application field stays unset.
   */
  private MacApplicationHandler(AbstractApplication app)
  {
    if (app != null)
    {
      application = app;
      Application.getApplication().setEnabledPreferencesMenu(true);
    }
  }

  public final void handleAbout(ApplicationEvent event)
  {
    // Every handler first clears any open Swing menu path before acting on the event.
    MenuSelectionManager.defaultManager().clearSelectedPath();
    event.setHandled(true);
    if (! AbstractApplication.isModalDialogShowing())
      application.showAboutDialog();
  }

  public final void handlePreferences(ApplicationEvent event)
  {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    event.setHandled(true);
    if (! AbstractApplication.isModalDialogShowing())
      application.setUp();
  }

  public final void handleOpenFile(ApplicationEvent event)
  {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    application.queueOpen(event.getFilename());
    event.setHandled(true);
  }

  public final void handleQuit(ApplicationEvent event)
  {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    // Quit is reported handled only when closeAll(false) returns true, so the outcome follows that
    // call.
    event.setHandled(application.closeAll(false));
  }

  public static void install(AbstractApplication app)
  {
    if (instance == null)
    {
      instance = new MacApplicationHandler(app);
      Application.getApplication().addApplicationListener(instance);
      Toolkit.getDefaultToolkit().addAWTEventListener(new MenuSelectionClearer(), AWTEvent.ACTION_EVENT_MASK);
    }
  }
}
