/*
 * Routes a frame's close request to DocumentWindow.close, which may veto it, and unregisters
 * itself from the owner's current frame once closed.
 */
package com.lorrerel.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowListener extends WindowAdapter {
	private DocumentWindow owner;

	CloseWindowListener(DocumentWindow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		owner.close();
	}

	@Override
	public final void windowClosed(WindowEvent event) {
		owner.frame.removeWindowListener(this);
	}
}
