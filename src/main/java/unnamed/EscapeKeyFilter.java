package unnamed;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import com.lorrerel.ui.EventFilter;

/**
 * Swallows every key event. An Escape press also cancels the running animation, if
 * there is one. Other events pass through unchanged.
 */
final class EscapeKeyFilter implements EventFilter {

  @Override
  public final AWTEvent filterEvent(AWTEvent e) {
    if (!(e instanceof KeyEvent)) {
      return e;
    } else {
      KeyEvent ke = (KeyEvent)e;
      if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_ESCAPE && AnimationTask.current != null) {
        AnimationTask.current.cancel();
      }

      return null;
    }
  }
}
