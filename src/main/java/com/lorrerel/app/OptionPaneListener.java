/*
 * Hides the dialog and lifts popup suppression when a JOptionPane's "value" property changes while
 * the dialog is showing.
 */
package com.lorrerel.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

import com.lorrerel.ui.PopupLayer;

final class OptionPaneListener implements PropertyChangeListener {
	private LinkPropertiesDialog dialog;

	OptionPaneListener(LinkPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		String propertyName = propertyChangeEvent.getPropertyName();
		// The visibility test keeps later value changes from hiding the dialog and lifting
		// suppression a second time.
		if (dialog.isVisible() && (propertyChangeEvent.getSource() instanceof JOptionPane) && propertyName.equals("value")) {
			dialog.setVisible(false);
			PopupLayer.setSuppressed(false);
		}
	}

}
