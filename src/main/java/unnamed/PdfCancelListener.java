/*
 * Cancels the PDF export dialog by posting a window-closing event to the window holding the
 * pressed button; the dialog's result stays null, so getResult reports no export choice.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class PdfCancelListener implements ActionListener
{
  PdfCancelListener(PdfExportDialog dialog)
  {
  }

  public final void actionPerformed(ActionEvent evt)
  {
    Window window = (Window)((JButton)evt.getSource()).getRootPane().getParent();
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
  }
}
