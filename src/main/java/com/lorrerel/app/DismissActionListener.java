/*
 * Records the remove button as the option pane's chosen value, hides the pane and lifts popup
 * suppression.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrerel.ui.PopupLayer;

final class DismissActionListener implements ActionListener {
	private LinkPropertiesDialog dialog;

	DismissActionListener(LinkPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		dialog.optionPane.setValue(dialog.removeButton);
		dialog.optionPane.setVisible(false);
		PopupLayer.setSuppressed(false);
	}

}
