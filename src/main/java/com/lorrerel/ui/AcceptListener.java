package com.lorrerel.ui;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * Stores the current selection of the image view and closes the viewer window.
 */
final class AcceptListener implements ActionListener {

	/** The panel. */
	private ImageViewerPanel panel;

	/**
	 * Instantiates a new accept listener.
	 * 
	 * @param panel
	 *            the panel
	 */
	AcceptListener(final ImageViewerPanel panel) {
		this.panel = panel;
	}

	/** {@inheritDoc} */
	public final void actionPerformed(final ActionEvent e) {
		// The selection is stored before the close request is posted, so it is in place when the
		// modal show returns.
		panel.selection = panel.imageView.getSelection();
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// The root pane's parent must be the window; posting WINDOW_CLOSING closes it through the
		// dialog's dispose-on-close handling.
		WindowEvent we = new WindowEvent((Window) ((JButton) e.getSource()).getRootPane().getParent(),
				WindowEvent.WINDOW_CLOSING);
		q.postEvent(we);
	}
}
