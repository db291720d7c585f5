/*
 * Handles OK in the OPML export dialog: it queues a window-closing event for the dialog, then
 * fills a new Options object with the three Boolean choices under their OPMLExport keys.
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
 * The OpmlOkListener responds to the user pressing OK and saves the current
 * Export options into a combined settings object.
 */
final class OpmlOkListener implements ActionListener
{
  private OpmlExportDialog dialog;

  OpmlOkListener(OpmlExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    Window window = (Window)((JButton)evt.getSource()).getRootPane().getParent();
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    // The closing event is only queued, so these puts finish before the dialog is disposed; each
    // press builds a fresh Options object.
    dialog.settings = new Options();
    dialog.settings.put("OPMLExportForward", dialog.forward);
    dialog.settings.put("OPMLExportUnicode", dialog.unicode);
    dialog.settings.put("OPMLExportIncludeEquation", dialog.includeEquation);
  }
}
