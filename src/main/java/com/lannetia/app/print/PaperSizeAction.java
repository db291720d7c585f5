/*
 * Responds to a paper-size combo selection by copying a non-custom size into the width, height and
 * units controls, storing its point dimensions, shrinking margins that no longer fit, and
 * refreshing settings, page count and preview.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class PaperSizeAction implements ActionListener {
	PaperSizeAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		PaperSize newPaper = (PaperSize) ((JComboBox) event.getSource())
				.getSelectedItem();
		// Custom entries leave the fields and stored size untouched.
		if (!newPaper.isCustom()) {
			// field updates are made with the document listener disabled
			preview.documentListener.setEnabled(false);
			preview.widthField.setText(Double.toString(newPaper.getWidth()));
			preview.heightField.setText(Double.toString(newPaper.getHeight()));
			preview.usesMetric = newPaper.isMetric();
			preview.unitsCombo.setSelectedIndex(preview.usesMetric ? 1 : 0);
			preview.documentListener.setEnabled(true);
			// Point sizes are stored only after the text fields are updated and the listener is
			// re-enabled.
			preview.paperWidth = newPaper.getWidthInPoints();
			preview.paperHeight = newPaper.getHeightInPoints();
			// margins[0] and [1] are taken from the width and [2] and [3] from the height;
			// paperWidth 300 with margins 200 and 150 gives -50, so margins are reset and a
			// warning is shown.
			if (preview.paperWidth - preview.margins[0] - preview.margins[1] < 0
					|| preview.paperHeight - preview.margins[2]
							- preview.margins[3] < 0) {
				preview.resetMargins();
				PrintPreview.warnMarginsReduced(preview);
			}
			preview.resetSettings();
			preview.refreshPageCount(true);
			preview.refreshLater();
		}
	}
	
}
