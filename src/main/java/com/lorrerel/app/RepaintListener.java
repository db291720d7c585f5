/*
 * Repaints its window's frame on each model change it is registered for, reading owner.frame every
 * time so that a recreated frame is used.
 */
package com.lorrerel.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class RepaintListener implements PropertyChangeListener {
	private DocumentWindow owner;

	RepaintListener(DocumentWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		event.getSource();
		DocumentWindow.reset();
		owner.frame.repaint();
	}
}
