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
 * Closes the window of the button that was clicked by posting WINDOW_CLOSING, id 201, so that
 * window listeners run as for a user close.
 */
final class WindowCloseListener2 implements ActionListener
{

    WindowCloseListener2(FontChooser fontchooser)
    {
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        JButton jbutton = (JButton)actionevent.getSource();
        JRootPane jrootpane = jbutton.getRootPane();
        // Assumes the root pane's parent is a Window.
        Window window = (Window)jrootpane.getParent();
        EventQueue eventqueue;
        (eventqueue = Toolkit.getDefaultToolkit().getSystemEventQueue()).postEvent(new WindowEvent(window, 201));
    }
}
