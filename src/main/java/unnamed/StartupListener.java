package unnamed;

import java.util.EventListener;

/**
 Receives the strings that StartupHook forwards.
 */

public interface StartupListener
extends EventListener
{
  /**
   * Called with the command string; on Windows the call comes through StartupListenerBridge.
   */
  void onMessage(String params);
}
