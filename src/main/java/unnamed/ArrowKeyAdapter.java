/*
 * Handles arrow keys for a DiagramPanel, but only when it is not in double-click mode. A plain
 * arrow or Shift+arrow is passed to the document's setSelectionModifier, with false or true for
 * Shift, and the event is consumed. Ctrl+arrow is posted again on the system event queue as a
 * SyntheticKeyEvent without Ctrl. Any other modifier mix passes through untouched.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final
class ArrowKeyAdapter
extends KeyAdapter
{
  private DiagramPanel owner;

  ArrowKeyAdapter(DiagramPanel owner)
  {
    super();
    this.owner = owner;
  }


  @Override
  public
  final
  void
  keyPressed(final KeyEvent evt)
  {
    if (owner.doubleClickMode) return;
    // Events this adapter posted itself are left to other listeners. Without this check the
    // reposted Ctrl+arrow, now a plain arrow, would move the selection here.
    if (evt instanceof SyntheticKeyEvent) return;
    final int keyCode = evt.getKeyCode();
    if
    (
      (keyCode == KeyEvent.VK_LEFT)
      ||
      (keyCode == KeyEvent.VK_RIGHT)
      ||
      (keyCode == KeyEvent.VK_UP)
      ||
      (keyCode == KeyEvent.VK_DOWN)
    )
    {
      // Masking keeps only these four bits, so mouse-button or other extended bits cannot stop a
      // case from matching. For example, Shift+Ctrl gives SHIFT_DOWN_MASK|CTRL_DOWN_MASK, which
      // matches no case and is left alone.
      final int key_modifiers = evt.getModifiersEx()
        & (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK | KeyEvent.META_DOWN_MASK | KeyEvent.ALT_DOWN_MASK);
      // Plain arrow moves the selection with false and Shift+arrow with true; every other combination falls
      // through unconsumed.
      switch (key_modifiers)
      {
        case 0:
          owner.document.setSelectionModifier(keyCode, false);
          evt.consume();
          break;
        case KeyEvent.SHIFT_DOWN_MASK:
          owner.document.setSelectionModifier(keyCode, true);
          evt.consume();
          break;

      } //switch

      if (!(evt.isConsumed()))
      {
        // Ctrl+arrow is posted again as a plain arrow key event
        if (key_modifiers == KeyEvent.CTRL_DOWN_MASK)
        {
          // XOR clears the Ctrl bit, which is known to be set here, so the copy keeps the same
          // source, key, time and other modifiers.
          final KeyEvent synthetic = new SyntheticKeyEvent
          (
            owner,
            evt.getComponent(),
            evt.getID(),
            evt.getWhen(),
            evt.getModifiersEx() ^ KeyEvent.CTRL_DOWN_MASK,
            evt.getKeyCode(),
            evt.getKeyChar(),
            evt.getKeyLocation()
          );
          EventQueue events = Toolkit.getDefaultToolkit().getSystemEventQueue();
          events.postEvent(synthetic);
          // Consuming the original means only the queued copy carries the key on to other
          // listeners.
          evt.consume();
        }
      }
    }
  }
}
