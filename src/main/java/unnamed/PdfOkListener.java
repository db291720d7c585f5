/*
 * Handles OK in the PDF export dialog: it queues a window-closing event, then writes the three
 * current flags into the dialog's settings and exposes that object as the result.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class PdfOkListener implements ActionListener
{
  private PdfExportDialog dialog;

  PdfOkListener(PdfExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    Window window = (Window)((JButton)evt.getSource()).getRootPane().getParent();
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    // result is the same object as settings, so these puts change whatever getExportOptions
    // returned; they run before the queued close is handled.
    dialog.result = dialog.settings;
    dialog.result.put("ExportDrawSelection", new Boolean(dialog.drawSelection));
    dialog.result.put("ExportIncludeHeaderFooter", new Boolean(dialog.includeHeaderFooter));
    dialog.result.put("ExportSaveInk", new Boolean(dialog.saveInk));
  }
}
