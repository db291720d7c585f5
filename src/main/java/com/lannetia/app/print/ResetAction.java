/*
 * Reset button handler that recounts the print preview's pages, passing true, and schedules a
 * redraw; it changes no settings itself.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetAction implements ActionListener {
	
	ResetAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		preview.refreshPageCount(true);
		preview.refreshLater();
	}
}
