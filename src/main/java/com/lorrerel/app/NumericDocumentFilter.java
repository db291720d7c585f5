/*
 * Cuts inserted or replacing text down to digits with at most one dot and at most fractionDigits
 * digits after it. Insert and replace both pass the incoming text through filterText, so only new
 * text is checked, not the document's existing content.
 */
package com.lorrerel.app;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * Filter for allowing only numeric entry into a text field
 **/
public final class NumericDocumentFilter extends DocumentFilter {
	/**
	 * This is read on each edit, so setFractionDigits affects only later edits.
	 */
	private int fractionDigits;

	private NumericDocumentFilter(final int fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

	public final void setFractionDigits(final int fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

	@Override
  public final void insertString(final FilterBypass fb, final int offset, final String text,
			final AttributeSet attributeSet) throws BadLocationException {

		final String insertText = filterText(text);

		fb.insertString(offset, insertText, attributeSet);
	}

	@Override
  public final void replace(final FilterBypass fb, final int offset, final int length, final String text,
			final AttributeSet attributeSet) throws BadLocationException {

		final String insertText = filterText(text);

		fb.replace(offset, length, insertText, attributeSet);
	}

	/**
	 * Example with fractionDigits 2: "a1.234" drops 'a', keeps "1.23", and cuts at '4', which is
	 * three places past the dot.
	 */
	private String filterText(final String text) {
		final StringBuilder buffer = new StringBuilder(text);
		int dot = -1;

		int i = 0;
		while (i < buffer.length()) {
			final char c = buffer.charAt(i);

			if (Character.isDigit(c)) {
				// OK
				if (dot >= 0) {
					if (i - dot > fractionDigits) {
						// stop at fractionDigits past the dot
						final int deleteStart = i;
						buffer.delete(deleteStart, buffer.length());
						break;
					}
				}
			} else if (c == '.') {
				// A second dot, or any dot when fractionDigits is 0 or less, cuts off the rest of
				// the text instead of skipping just the dot.
				if (dot >= 0 || fractionDigits <= 0) {
					// only allow one dot
					final int deleteStart = i;
					buffer.delete(deleteStart, buffer.length());
					break;
				} else {
					dot = i;
				}
			} else {
				// just delete other characters
				buffer.deleteCharAt(i);
				// i is not advanced, because the deletion shifted the next character into position
				// i.
				continue;
			}

			++i;
		}

		return buffer.toString();
	}

	public static JTextField createFilteredField(final int length, final int fractionDigits) {
		final JTextField field = new JTextField(6);

		final PlainDocument doc = (PlainDocument) field.getDocument();
		doc.setDocumentFilter(new NumericDocumentFilter(0));

		return field;
	}
}
