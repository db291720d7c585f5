/*
 * Privileged action that subscribes the given popup dismisser to the toolkit's mouse and window
 * events. Run through doPrivileged, so the registration uses this code's own permissions; it
 * returns null.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.security.PrivilegedAction;

import org.jetbrains.annotations.Nullable;

final class AddListenerAction implements PrivilegedAction
{
  private Toolkit toolkit;
  private PopupDismisser listener;

  AddListenerAction(PopupDismisser pListener, Toolkit pToolkit)
  {
    listener = pListener;
    toolkit = pToolkit;
  }

  @Override
  @Nullable
  public final Object run()
  {
    // mouse and window events
    toolkit.addAWTEventListener(listener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
    return null;
  }
}
