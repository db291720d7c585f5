/*
 * Once the frame it listens to first opens, disposes the given old frame and detaches itself;
 * DocumentWindow.recreateFrame installs it on replacement frames.
 */
package com.lorrerel.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class DisposeOnOpenListener extends WindowAdapter {
	private JFrame frame;

	DisposeOnOpenListener(DocumentWindow owner, JFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public final void windowOpened(WindowEvent event) {
		frame.dispose();
		event.getWindow().removeWindowListener(this);
	}
}
