/*
 * Runs a LinkEditTask only once the pane has focus. If the pane is focused, the task is queued on
 * the event thread; otherwise it runs on the next focus gain, and the listener removes itself
 * first so it runs only once. Subclasses replace run with their own work and get the same
 * scheduling.
 */
package com.lorrerel.app;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

class FocusedTask implements FocusListener, Runnable {
	JTextPane pane;
	private LinkEditTask task;

	public FocusedTask(JTextPane pane) {
		this(pane, null);
	}

	public FocusedTask(JTextPane pane, LinkEditTask task) {
		this.pane = pane;
		this.task = task;
		if (this.pane.hasFocus()) {
			SwingUtilities.invokeLater(this);
		} else {
			this.pane.addFocusListener(this);
			this.pane.requestFocusInWindow();
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		pane.removeFocusListener(this);
		run();
	}

	@Override
	public void focusLost(FocusEvent e) {
	}

	@Override
	public void run() {
		if (task != null) {
			task.run();
		}
	}
}
