package com.lannetia.app;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * Posts a window-closing event rather than disposing the window, so the window's normal closing
 * handling runs.
 */
final class CloseWindowActionListener implements ActionListener {
    CloseWindowActionListener(ElementTextDialog dialog) {
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        final JButton button = (JButton)arg0.getSource();
        // Assumes the button's root pane sits directly in a Window.
        final Window window = (Window)button.getRootPane().getParent();
        final EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // Event id 201 is WindowEvent.WINDOW_CLOSING.
        eventQueue.postEvent(new WindowEvent(window, 201));
    }
}
