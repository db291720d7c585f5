/*
 * Portrait radio button handler that switches the print preview back to portrait. It then remaps
 * the margin fields, resets the settings, recounts the pages and schedules a redraw.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import javax.swing.JRadioButton;

final class PortraitAction implements ActionListener {
	
	PortraitAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		if (((JRadioButton) event.getSource()).isSelected()) {
			// The orientation is stored first, so the calls below that take the preview work with
			// portrait.
			preview.orientation = PageFormat.PORTRAIT;
			PrintPreview.remapMarginFields(preview);
			preview.resetSettings();
			preview.refreshPageCount(true);
			preview.refreshLater();
		}
	}
	
}
