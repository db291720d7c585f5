package unnamed;

import javax.swing.SwingUtilities;

public final class DeferredStarter extends InteractionTask
{
  public DeferredStarter(EventDispatcher controller)
  {
    super(controller);
  }

  public final void execute()
  {
    // Returns at once; the copy set (FLApplication.closeDocument) is cleared later on the event
    // dispatch thread, after events already queued.
    SwingUtilities.invokeLater(new EventRunner(this));
  }
}
