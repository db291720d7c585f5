/*
 * Confirm button handler that closes the print preview window and records that printing was
 * confirmed.
 */
package com.lannetia.app.print;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class ConfirmPrintAction implements ActionListener {
	
	ConfirmPrintAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		Window window = (Window) ((JButton) event.getSource())
				.getRootPane().getParent();
		// The close goes through the event queue like a user's close. So confirmed, set on the
		// next line, is already true when the window's closing handler runs.
		Toolkit.getDefaultToolkit().getSystemEventQueue()
				.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		preview.confirmed = true;
	}
	
}
