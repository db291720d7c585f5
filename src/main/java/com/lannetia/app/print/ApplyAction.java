/*
 * Apply button handler of the print preview; it hands the work to PrintPreview.applySettings.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyAction implements ActionListener {
	
	ApplyAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		preview.applySettings();
	}
	
}
