/*
 * Turns each undo-system modification event from a BaseDocument into a DOCUMENT_CHANGED
 * notification, with that document as its object, delivered through the shared NotificationCenter;
 * the event's contents are ignored.
 */
package com.lorrerel.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class DocumentChangeListener implements PropertyChangeListener {
	DocumentChangeListener(BaseDocument owner) {
		this.document = owner;
	}

	/**
	 * The document has been modified, so notify listeners by delivering a
	 * DOCUMENT_CHANGED notification.
	 */
	public final void propertyChange(PropertyChangeEvent evt) {
		Notification note;
		NotificationCenter center;
		note = new Notification(BaseDocument.DOCUMENT_CHANGED,
				this.document);
		center = NotificationCenter.getInstance();
		center.deliver(note);
	}

	private BaseDocument document;
}
