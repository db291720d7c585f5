/*
 * Closes the OPML export dialog without building settings, so getSettings still returns null when
 * the dialog is left this way without OK.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * The OpmlCancelListener dismisses the export dialog and cancels the export.
 */
final class OpmlCancelListener implements ActionListener
{
  OpmlCancelListener(OpmlExportDialog dialog) { }

  public final void actionPerformed(ActionEvent evt)
  {
    // The button's root pane parent is the dialog window; posting WINDOW_CLOSING lets its
    // DISPOSE_ON_CLOSE setting dispose it, as a title-bar close would.
    Window window = (Window)((JButton)evt.getSource()).getRootPane().getParent();
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
  }
}
