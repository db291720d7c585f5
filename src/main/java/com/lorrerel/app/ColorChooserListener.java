/*
 * Handles OK in the text color chooser: it restores the popup layer, then sends the chosen color
 * as "fgcolor" to the document window only if it differs from the format menu's cached color.
 */
package com.lorrerel.app;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JColorChooser;

final class ColorChooserListener implements ActionListener {
	private ShowColorsAction action;
	private JColorChooser chooser;

	ColorChooserListener(final ShowColorsAction action, final JColorChooser chooser) {
		this.action = action;
		this.chooser = chooser;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
  public final void actionPerformed(final ActionEvent e) {
		// This runs first, so the popup layer comes back even when the color is unchanged.
		com.lorrerel.ui.PopupLayer.setSuppressed(false);

		final Color textColor = chooser.getColor();

		// This listener does not update the cached textColor itself.
		if (!action.fontMenu.owner.textColor.equals(textColor)) {
			final HashMap attributes = new HashMap();
			attributes.put("fgcolor", textColor);
			action.fontMenu.owner.owner.loadState(attributes);
		}
	}
}
