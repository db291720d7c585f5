/*
 * Handles an action event by passing the date-printed token key to the preview's static insertText
 * helper.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DatePrintedAction implements ActionListener {
	
	DatePrintedAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		PrintPreview.insertText(preview, "fl.token.date.printed");
	}
}
