/*
 * Counterpart of AddListenerAction: a privileged action, run through doPrivileged, that removes
 * the popup dismisser from the toolkit's listeners and returns null.
 */
package unnamed;

import java.awt.Toolkit;
import java.security.PrivilegedAction;

import org.jetbrains.annotations.Nullable;

final class RemoveListenerAction implements PrivilegedAction
{
  private Toolkit toolkit;
  private PopupDismisser listener;

  RemoveListenerAction(PopupDismisser pListener, Toolkit pToolkit)
  {
    listener = pListener;
    toolkit = pToolkit;
  }

  @Override
  @Nullable
  public final Object run()
  {
    toolkit.removeAWTEventListener(listener);
    return null;
  }
}
