package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.lorrerel.app.AbstractApplication;

import java.awt.Toolkit;

import javax.swing.MenuSelectionManager;

public final class MacApplicationHandler extends ApplicationAdapter
{
  private AbstractApplication application;
  private static MacApplicationHandler instance;

  private MacApplicationHandler(AbstractApplication paramAbstractApplication)
  {
    if (paramAbstractApplication != null)
    {
      application = paramAbstractApplication;
      // The preferences menu is enabled only when an application is given, so the handlers below
      // always have a non-null application to work with.
      Application.getApplication().setEnabledPreferencesMenu(true);
    }
  }

  public final void handleAbout(ApplicationEvent paramApplicationEvent)
  {
    // Every handler first clears Swing's menu selection, so that no menu stays highlighted after a
    // system menu action.
    MenuSelectionManager.defaultManager().clearSelectedPath();
    paramApplicationEvent.setHandled(true);
    // While a modal dialog is showing, the event is consumed but ignored.
    if (! AbstractApplication.isModalDialogShowing())
      application.showAboutDialog();
  }

  public final void handlePreferences(ApplicationEvent paramApplicationEvent)
  {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    paramApplicationEvent.setHandled(true);
    if (! AbstractApplication.isModalDialogShowing())
      application.setUp();
  }

  public final void handleOpenFile(ApplicationEvent paramApplicationEvent)
  {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    application.queueOpen(paramApplicationEvent.getFilename());
    paramApplicationEvent.setHandled(true);
  }

  public final void handleQuit(ApplicationEvent paramApplicationEvent)
  {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    // Quit is accepted only if every document closed.
    paramApplicationEvent.setHandled(application.closeAll(false));
  }

  public static void install(AbstractApplication paramAbstractApplication)
  {
    // Runs only once. Later calls, including ones with a different application, are ignored.
    if (instance == null)
    {
      instance = new MacApplicationHandler(paramAbstractApplication);
      Application.getApplication().addApplicationListener(instance);
      // Mask 128 is the action event mask.
      Toolkit.getDefaultToolkit().addAWTEventListener(new MenuSelectionClearer(), 128L);
    }
  }
}
