/*
 * Action listener that calls the preview's refreshLater on each action event to update the
 * preview.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewUpdateAction implements ActionListener {
	
	PreviewUpdateAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		preview.refreshLater();
	}
	
}
