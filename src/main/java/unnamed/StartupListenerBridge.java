/*
 * Forwards each dispatched command string to StartupHook's current listener, and does nothing
 * while no listener is set.
 */
package unnamed;

final
class StartupListenerBridge
implements CommandListener
{
  StartupListenerBridge() {}


  public
  final
  void
  handleCommand(String params)
  {
    if (StartupHook.getListener() != null)
    {
      StartupHook.getListener().onMessage(params);
    }
  }
}
