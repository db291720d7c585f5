/*
 * Button action that asks the button's window to close by posting a WINDOW_CLOSING event on the
 * system event queue, so the window's own close handling runs. The FontChooser passed to the
 * constructor is not kept.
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

final class WindowCloseListener2 implements ActionListener
{

    WindowCloseListener2(FontChooser fontchooser)
    {
    }

    public final void actionPerformed(ActionEvent event)
    {
        JButton button = (JButton)event.getSource();
        JRootPane rootPane = button.getRootPane();
        // The cast requires the root pane's parent to be a Window.
        Window window = (Window)rootPane.getParent();
        EventQueue queue;
        (queue = Toolkit.getDefaultToolkit().getSystemEventQueue()).postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
}
