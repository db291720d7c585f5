/*
 * Landscape radio button handler. It switches the print preview to landscape, then remaps the
 * margin fields, resets the settings, recounts the pages and schedules a redraw.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import javax.swing.JRadioButton;

final class LandscapeAction implements ActionListener {
	
	LandscapeAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		if (((JRadioButton) event.getSource()).isSelected()) {
			// The orientation is set before the calls below, which receive the preview and so see
			// landscape.
			preview.orientation = PageFormat.LANDSCAPE;
			PrintPreview.remapMarginFields(preview);
			preview.resetSettings();
			preview.refreshPageCount(true);
			preview.refreshLater();
		}
	}
	
}
