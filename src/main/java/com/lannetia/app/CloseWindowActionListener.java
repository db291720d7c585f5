/*
 * Closes the window that holds the clicked button by posting a WINDOW_CLOSING event to the system
 * event queue, so the window's own close handling runs just as if the user had closed it. The
 * source must be a JButton whose root pane sits directly inside a Window, or the casts fail.
 */
package com.lannetia.app;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class CloseWindowActionListener implements ActionListener {
    CloseWindowActionListener(ElementTextDialog dialog) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        final JButton button = (JButton)e.getSource();
        final Window window = (Window)button.getRootPane().getParent();
        final EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        eventQueue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
}
