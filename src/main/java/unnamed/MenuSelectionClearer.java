/*
 * Clears the Swing menu selection after any action event whose source is a native screen menu
 * item, matched by class name rather than by type.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

import javax.swing.MenuSelectionManager;

final class MenuSelectionClearer
  implements AWTEventListener
{
  @Override
  public final void eventDispatched(AWTEvent awtEvent)
  {
    Object source;
    if (((source = awtEvent.getSource()) != null) && (source.getClass().getName().equals("com.apple.laf.ScreenMenuItem")))
      MenuSelectionManager.defaultManager().clearSelectedPath();
  }
}
