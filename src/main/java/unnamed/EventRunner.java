/*
 * Calls closeDocument on the FLApplication instance when run; the constructor keeps nothing from
 * its argument.
 */
package unnamed;

import com.lannetia.app.FLApplication;

final class EventRunner implements Runnable
{
  EventRunner(DeferredStarter deferredStarter)
  {
  }

  public final void run()
  {
    FLApplication.getInstance().closeDocument();
  }
}
