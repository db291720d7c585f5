/*
 * Handles an action event by passing the page-of token key to the preview's static insertText
 * helper.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageOfAction implements ActionListener {
	
	PageOfAction(PrintPreview p) {
		preview = p;
	}

	private PrintPreview preview;
	
	public final void actionPerformed(ActionEvent event) {
		PrintPreview.insertText(preview, "fl.token.page.of");
	}
}
