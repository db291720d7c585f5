package com.lorrerel.ui;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * Closes the viewer window without storing a selection.
 */
final class CancelListener implements ActionListener {

	/** The panel. */
	private ImageViewerPanel panel;

	/**
	 * Instantiates a new cancel listener.
	 * 
	 * @param panel
	 *            the panel
	 */
	CancelListener(final ImageViewerPanel panel) {
		this.panel = panel;
	}

	/** {@inheritDoc} */
	public final void actionPerformed(final ActionEvent e) {
		// Selection is left untouched, so after cancel getSelection returns null unless an earlier
		// accept set it.
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		WindowEvent we = new WindowEvent((Window) ((JButton) e.getSource()).getRootPane().getParent(),
				WindowEvent.WINDOW_CLOSING);
		q.postEvent(we);
	}
}
