/*
 * Handles a button press by finding the window that holds the button and posting a WINDOW_CLOSING
 * event for it on the system event queue, where the window's listeners receive it later. The
 * AppWindow argument is not kept.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * Posts a window closing event for the window that holds the pressed button.
 */
final class WindowCloseListener
        implements ActionListener {

    WindowCloseListener(AppWindow window) {
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        JButton button = (JButton)event.getSource();
        JRootPane rootPane = button.getRootPane();
        // Expects the root pane's parent to be a Window; any other parent throws
        // ClassCastException.
        Window parent = (Window)rootPane.getParent();
        EventQueue queue = Toolkit.getDefaultToolkit()
                .getSystemEventQueue();
        queue.postEvent(new WindowEvent(parent, WindowEvent.WINDOW_CLOSING));
    }
}
