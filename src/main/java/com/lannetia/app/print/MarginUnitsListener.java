/*
 * Margin unit combo box handler. It keeps the preview's marginsInMetric flag in step with the
 * chosen entry and passes the four margin fields to the reader for the unit they showed before the
 * change.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class MarginUnitsListener implements ActionListener {
	// handles switching the margin fields between inch and mm
	
	MarginUnitsListener(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;
	
	public final void actionPerformed(ActionEvent event) {
		boolean inMetric = ((JComboBox) event.getSource()).getSelectedIndex() == 1;
		// Index 1 means millimetres and any other index means inches. For example, from inches,
		// choosing index 1 passes fields 0 to 3 to readInchField and sets the flag. Choosing index
		// 1 again matches the flag, so neither branch runs.
		if (inMetric && !preview.marginsInMetric) {
            PrintPreview.readInchField(preview.marginFields[0]);
            PrintPreview.readInchField(preview.marginFields[1]);
            PrintPreview.readInchField(preview.marginFields[2]);
            PrintPreview.readInchField(preview.marginFields[3]);
		} else if (!inMetric && preview.marginsInMetric) {
            PrintPreview.readMmField(preview.marginFields[0]);
            PrintPreview.readMmField(preview.marginFields[1]);
            PrintPreview.readMmField(preview.marginFields[2]);
            PrintPreview.readMmField(preview.marginFields[3]);
		}
		// The flag is updated last, so the tests above compare against the old unit.
		preview.marginsInMetric = inMetric;
	}

}
