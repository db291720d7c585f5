package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class UnitsAction implements ActionListener {
	
	UnitsAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		boolean inMetric = ((JComboBox) event.getSource()).getSelectedIndex() == 1;
		// field updates are made with the document listener disabled
		preview.documentListener.setEnabled(false);
		// convert the paper size fields if the units changed
		if (inMetric && !preview.usesMetric) {
			preview.paperWidth = PrintPreview.readInchField(preview.widthField);
			preview.paperHeight = PrintPreview.readInchField(preview.heightField);
		} else if (!inMetric && preview.usesMetric) {
			preview.paperWidth = PrintPreview.readMmField(preview.widthField);
			preview.paperHeight = PrintPreview.readMmField(preview.heightField);
		}
		preview.documentListener.setEnabled(true);
		// This is updated after the conversion, which depends on the previous unit.
		preview.usesMetric = inMetric;
		// enforce sensible margins (no negative image space)
		if (preview.paperWidth - preview.margins[0] - preview.margins[1] < 0
				|| preview.paperHeight - preview.margins[2]
						- preview.margins[3] < 0) {
			PrintPreview.warnMarginsReduced(preview);
			preview.resetMargins();
		}
	}
	
}
