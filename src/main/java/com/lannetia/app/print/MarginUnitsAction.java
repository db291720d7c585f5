package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import javax.swing.JComboBox;

/**
 * Switches the margin fields between inches and millimetres. The margins themselves stay in
 * points; only the text of the fields is rewritten in the new unit.
 */
final class MarginUnitsAction implements ActionListener {
	
	MarginUnitsAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		// Index 1 means millimetres; every other index means inches.
		boolean inMetric = ((JComboBox) event.getSource()).getSelectedIndex() == 1;
		preview.marginsInMetric = inMetric;
		// Field i shows margins[map[i]], as the fields were filled when the dialog was built.
		int[] map = preview.orientation == PageFormat.LANDSCAPE
				? PrintPreview.LANDSCAPE_MARGIN_MAP : PrintPreview.PORTRAIT_MARGIN_MAP;
		// Only the text changes, and the margins stay in points, so switching units back and forth
		// never accumulates rounding.
		for (int i = 0; i < 4; i++) {
			preview.marginFields[i].setText(Double.toString(
					PrintPreview.fromPoints(preview.margins[map[i]], inMetric)));
		}
	}
	
}
