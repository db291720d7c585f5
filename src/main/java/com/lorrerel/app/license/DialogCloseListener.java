/*
 * Hides the given dialog and then asks the License object to prompt for registration, passing the
 * dialog's owner as the parent frame.
 */
package com.lorrerel.app.license;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DialogCloseListener implements ActionListener {
	private License manager;
	private JDialog dialog;

	DialogCloseListener(final License manager, final JDialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The owner cast throws ClassCastException if the owner is a window other than a Frame; a
		// null owner passes through as null.
		dialog.setVisible(false);
		manager.promptRegistration((Frame) dialog.getOwner());
	}
}
