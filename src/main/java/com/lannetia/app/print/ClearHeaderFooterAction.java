/*
 * Empties the preview's six header and footer fields, then calls refreshPageCount(true) and
 * refreshLater so the page count and preview reflect the blank fields.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearHeaderFooterAction implements ActionListener {

	ClearHeaderFooterAction(PrintPreview p) {
		preview = p;
	}

	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		for (int i = 0; i < 6; i++) {
			preview.headerFooterFields[i].setText("");
		}
		preview.refreshPageCount(true);
		preview.refreshLater();
	}
}
