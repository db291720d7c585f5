/*
 * Change listener that requests a deferred preview refresh on every state change it receives.
 */
package com.lannetia.app.print;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PreviewChangeListener implements ChangeListener {
	// live preview updates
	PreviewChangeListener(PrintPreview p) {
		preview = p;
	}

	private PrintPreview preview;

	public final void stateChanged(ChangeEvent event) {
		preview.refreshLater();
	}

	
}
