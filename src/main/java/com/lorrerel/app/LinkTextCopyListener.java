/*
 * Copies the dialog's link text into its URL field when its action fires, replacing any URL
 * already there.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LinkTextCopyListener implements ActionListener {
	private LinkPropertiesDialog dialog;

	LinkTextCopyListener(LinkPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.urlField.setText(dialog.linkTextField.getText());
	}
}
