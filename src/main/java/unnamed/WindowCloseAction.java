/*
 * Closes the window that holds the clicked button by posting a WINDOW_CLOSING event, so the
 * window's own close handling runs just as it would from its close box.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final
class WindowCloseAction
implements ActionListener
{
  WindowCloseAction(CustomSymbolsDialog panel) {}


  @Override
  public
  final
  void
  actionPerformed(ActionEvent evt)
  {
    JButton button = (JButton)(evt.getSource());
    // The source must be a JButton whose root pane sits directly in a Window, such as a JFrame or
    // JDialog; otherwise a cast fails.
    Window window = (Window)(button.getRootPane().getParent());
    EventQueue events = Toolkit.getDefaultToolkit().getSystemEventQueue();
    events.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
  }
}
