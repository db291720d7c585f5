/*
 * Handles an action event by passing the page-number token key to the preview's static insertText
 * helper.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageNumberAction implements ActionListener {
	
	PageNumberAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		PrintPreview.insertText(preview, "fl.token.page.number");
	}
}
