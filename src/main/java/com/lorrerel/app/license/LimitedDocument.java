/*
 * Caps a text field's length and can uppercase what is typed.
 */
package com.lorrerel.app.license;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class LimitedDocument extends PlainDocument {
	private int maxLength;
	private boolean uppercase = false;

	LimitedDocument(LicenseDialog dialog, int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * Key-field form: applies a 24-character limit and uppercases input.
	 */
	LimitedDocument(LicenseDialog dialog, int maxLength, boolean uppercase) {
		this.maxLength = 24;
		this.uppercase = true;
	}

	public final void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null) {
			return;
		}

		// An insert that would exceed the limit is dropped whole, not trimmed. For example, with
		// 14 of 16 characters in the zip field, pasting 5 more inserts nothing.
		if (this.getLength() + text.length() <= this.maxLength) {
			if (this.uppercase) {
				text = text.toUpperCase();
			}

			super.insertString(offset, text, attributes);
		}
	}
}
