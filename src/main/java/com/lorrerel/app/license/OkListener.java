/*
 * Posts a WINDOW_CLOSING event for the window holding the pressed button to the system event
 * queue, instead of disposing that window directly, so the window's own close handling runs.
 */
package com.lorrerel.app.license;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * Closes the dialog that holds the pressed button.
 */
public final class OkListener implements ActionListener {
	public OkListener(final Window dialog) {
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final JButton b = (JButton) e.getSource();
		final Window w = (Window) b.getRootPane().getParent();
		final EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
		final WindowEvent we = new WindowEvent(w, WindowEvent.WINDOW_CLOSING);
		// The event is queued rather than dispatched at once, so the window closes after this
		// method returns; under DISPOSE_ON_CLOSE, as set in LicenseAgreementDialog, closing
		// disposes the window.
		eq.postEvent(we);
	}
}
