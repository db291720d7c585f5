/*
 * Keeps an AppDocument's activeWindow set to its most recently activated window, found through
 * windowsByFrame, and unregisters itself when that window closes.
 */
package com.lorrerel.app;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ActiveWindowTracker extends WindowAdapter {
	private AppDocument owner;
	
	ActiveWindowTracker(AppDocument owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void windowActivated(WindowEvent event) {
		if (!owner.destroyed) {
			Window window = (Window)event.getSource();
			// A frame missing from the map yields null, which makes getActiveWindow fall back to
			// the main window.
			owner.activeWindow = (DocumentWindow)owner.windowsByFrame.get(window);
		}
	}
	
	@Override
	public final void windowClosed(WindowEvent event) {
		event.getWindow().removeWindowListener(this);
	}
}
