/*
 * Routes a StartupListener according to the operating system. On Windows it stores the listener
 * statically and registers a StartupListenerBridge with CommandDispatcher, so dispatched commands
 * reach the listener through getListener. On Mac it loads class kL by reflection and passes the
 * listener to that class's static setStartupListener. On any other system the call does nothing.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class
StartupHook
{
  private static StartupListener listener;
  /**
   * Holds the parameter class for the reflective lookup, loaded on the first Mac call and reused
   * after that.
   */
  private static Class by_loader;

  private static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnf)
    {
      // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping
      // the original as its cause.
      throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(cnf));
    }
  }


  public static
  void
  setStartupListener(StartupListener listener)
  {
    if (OsDetector.isWindows())
    {
      StartupHook.listener = listener;
      // A null listener clears the stored field but registers no bridge. A bridge registered
      // earlier then finds null and does nothing.
      if (listener != null)
        CommandDispatcher.setListener(new StartupListenerBridge());
    }
    else if (OsDetector.isMac())
    {
      try
      {
        Class cls = Class.forName("kL");
        Method m = cls.getMethod
        (
          "setStartupListener",
          new Class[] {
            by_loader != null ? by_loader : (by_loader = loadClass("kI"))
          }
        );
        // The first argument is null because the target method is static. Each reflection failure
        // below only prints its stack trace.
        m.invoke(null, new Object[] { listener });
      }
      catch (ClassNotFoundException cnf)
      {
        cnf.printStackTrace();
      }
      catch (NoSuchMethodException nsm)
      {
        nsm.printStackTrace();
      }
      catch (IllegalAccessException ia)
      {
        ia.printStackTrace();
      }
      catch (InvocationTargetException ite)
      {
        ite.printStackTrace();
      }
    }
  }


  static
  StartupListener
  getListener()
  {
    return StartupHook.listener;
  }
}
