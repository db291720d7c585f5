/*
 * Opens a modal color chooser seeded with the format menu's cached text color; the OK and cancel
 * listeners each clear the popup suppression set here.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

final class ShowColorsAction extends com.lorrerel.ui.MenuAction {
	final FontMenu fontMenu;

	ShowColorsAction(final FontMenu fontMenu, final String aResourceName, final com.lorrerel.FLResources appFLResources,
			final FormatMenu menu) {
		super(aResourceName, appFLResources);
		this.fontMenu = fontMenu;
	}

	@Override
  public final void actionPerformed(final ActionEvent evt) {
		final JColorChooser colorChooser = new JColorChooser(fontMenu.owner.textColor);

		final JDialog dialog = JColorChooser.createDialog(fontMenu.owner.owner.getRootPane2(), FormatMenu.resources
				.getString("app.choose.text.color", "Choose Text Color"), true, // modal
				colorChooser, new ColorChooserListener(this, colorChooser), new ColorCancelListener(this));

		// Suppression is set before setVisible because the modal dialog blocks until closed; the
		// listeners clear it, not this method.
		com.lorrerel.ui.PopupLayer.setSuppressed(true);
		dialog.setVisible(true);
	}
}
