package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * Cancel button action; closes the dialog by posting a window-closing event rather than disposing
 * it directly.
 */
final class ExportImageCancelListener
    implements ActionListener
{
    /**
     * The dialog is not kept; the window is found from the button at each click.
     */
    ExportImageCancelListener(ExportImageDialog dialog)
    {
    }

    public final void actionPerformed(ActionEvent event)
    {
        JButton source = (JButton) event.getSource();
        // The root pane's parent is the window that holds the button.
        Window window = (Window) source.getRootPane().getParent();

        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // A window-closing event makes the dialog's dispose-on-close operation run as if the close
        // box were clicked.
        queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
}
