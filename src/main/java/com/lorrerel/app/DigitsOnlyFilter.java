package com.lorrerel.app;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * The <code>DigitsOnlyFilter</code> class allows you to filter out unwanted
 * characters allowing only digits to be entered in a text field.
 * <p>
 * 
 * To use this class, simply set it as the document filter on your text field's
 * document.
 * 
 * <p>
 * For example, suppose <code>textField1</code> is an instance of
 * <code>JTextField</code> defined in your GUI and <code>DigitsOnly</code> is the
 * name you have given to your instance of the <code>DigitsOnlyFilter</code>.
 * 
 * <pre>
 * ((AbstractDocument) textField1.getDocument()).setDocumentFilter(new DigitsOnlyFilter());
 * </pre>
 */
public final class DigitsOnlyFilter extends DocumentFilter {
	@Override
	public final void insertString(FilterBypass fb, int offset, String string,
			AttributeSet attr) throws BadLocationException {
		String newStr = stripNonDigits(string);
		fb.insertString(offset, newStr, attr);
	}

	@Override
	public final void replace(FilterBypass fb, int offset, int length,
			String text, AttributeSet attrs) throws BadLocationException {
		// A null text is a pure deletion and is passed through unchanged.
		String newStr = (text == null) ? null : stripNonDigits(text);
		fb.replace(offset, length, newStr, attrs);
	}

	private static String stripNonDigits(String s) {
		StringBuilder sb = new StringBuilder(s);
		// i advances only past kept characters, because a deletion shifts the next character into
		// position i. Example: "a1b2" becomes "12".
		for (int i = 0; i < sb.length();) {
			char ch = sb.charAt(i);
			// Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9.
			if (Character.isDigit(ch)) {
				i++;
			} else {
				// non-digit
				sb.deleteCharAt(i);
			}
		}
		return sb.toString();
	}

	public static JTextField createDigitField(int cols) {
		JTextField tf = new JTextField(cols);
		// A JTextField's default document is a PlainDocument, so this cast holds for fields
		// created here.
		PlainDocument d = (PlainDocument) tf.getDocument();
		d.setDocumentFilter(new DigitsOnlyFilter());
		return tf;
	}
}
