package com.lannetia.app;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * Applies the dialog's edits, then closes the window that holds the button.
 */
final class CloseWindowListener implements ActionListener {
    CloseWindowListener(final ElementTextDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void actionPerformed(final ActionEvent e) {
        // Changes are applied before the close request is posted, so they are not lost when the
        // window closes.
        ElementTextDialog.applyChanges(this.dialog);
        final JRootPane rootPane = ((JButton) e.getSource()).getRootPane();
        final Container c = rootPane.getParent();
        final EventQueue eventQueue = Toolkit.getDefaultToolkit()
            .getSystemEventQueue();
        // Posting WINDOW_CLOSING to the queue lets the window's own close
        // handling run. The button's root-pane parent must be a Window.
        eventQueue.postEvent(new WindowEvent((Window) c, WindowEvent.WINDOW_CLOSING));
    }

    private ElementTextDialog dialog;
}
