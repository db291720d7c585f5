/*
 * A KeyEvent subclass whose constructor passes the component, id, time, modifiers, key code,
 * character and location straight to KeyEvent.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

final class SyntheticKeyEvent extends KeyEvent
{
  SyntheticKeyEvent(DiagramPanel view, Component c, int id, long when, int modifiers, int keyCode, char keyChar, int keyLocation)
  {
    super(c, id, when, modifiers, keyCode, keyChar, keyLocation);
  }
}
