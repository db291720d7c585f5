/*
 * Filters text typed or pasted into a Swing document so that only digits, and optionally decimal
 * points and minus signs, get in. Both insert and replace pass new text through sanitize. That
 * keeps the whole string when every character is allowed, and otherwise keeps only its valid
 * leading part. Text that sanitizes to nothing is dropped, but an empty or null replacement still
 * goes through so deletions work.
 */
package com.lorrerel.app;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public final class NumberDocumentFilter extends DocumentFilter {
	public NumberDocumentFilter(boolean allowDecimal, boolean rejectNegative) {
		this.allowDecimal = allowDecimal;
		this.rejectNegative = rejectNegative;
	}

	@Override
	public final void insertString(FilterBypass fb, int offset, String str,
			AttributeSet a) throws BadLocationException {
		String goodString = sanitize(str);
		if (goodString.length() > 0) {
			fb.insertString(offset, goodString.toUpperCase(), a);
		}
	}

	@Override
	public final void replace(FilterBypass fb, int offset, int length,
			String str, AttributeSet a) throws BadLocationException {
		String goodString = (str == null) ? "" : sanitize(str);
		// An empty or null str is a pure deletion and must still reach the document.
		if (goodString.length() > 0 || str == null || str.length() == 0) {
			fb.replace(offset, length, goodString, a);
		}
	}

	private String sanitize(String str) {
		boolean good = true;
		boolean foundDecimal = false;

		int len = str.length();
		// A second '.' marks the string bad even when decimals are allowed.
		for (int i = 0; i < len && good; i++) {
			char ch = str.charAt(i);
			boolean validChar = (Character.isDigit(ch)
					|| (allowDecimal && (ch == '.')) || (!rejectNegative && (ch == '-')));
			good = validChar;

			if (ch == '.') {
				if (foundDecimal) {
					good = false;
				}
				foundDecimal = true;
			}
		}
		String goodStr;
		if (good) {
			goodStr = str;
		} else {
			// keep the valid leading part, skipping whitespace
			foundDecimal = false;
			// For "12a3" this keeps "12" and stops at 'a'. Whitespace is skipped, so "1 2" becomes
			// "12".
			StringBuffer sb = new StringBuffer();
			for (int i = 0, n = str.length(); i < n; i++) {
				char ch = str.charAt(i);
				if (Character.isDigit(ch)) {
				} else if (ch == '.') {
					if (!allowDecimal || foundDecimal)
						break;
					foundDecimal = true;
				} else if (ch == '-') {
					// A minus survives only as the first kept character.
					if (rejectNegative || (sb.length() > 0))
						break;
				} else if (Character.isWhitespace(ch)) {
					continue;
				} else {
					break;
				}
				sb.append(ch);
			}
			goodStr = sb.toString();
		}
		return goodStr;
	}

	private boolean allowDecimal;
	private boolean rejectNegative;
}
