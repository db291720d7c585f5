/*
 * Action listener that requests a deferred preview refresh through refreshLater on every action
 * event.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewRepaintAction implements ActionListener {
	
	PreviewRepaintAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		preview.refreshLater();
	}
	
}
