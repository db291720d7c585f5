/*
 * Turns a word the user has just typed or pasted into a hyperlink when the word parses as an
 * absolute URI. insertUpdate finds where each word ends and passes that position to autoLinkWord.
 * autoLinkWord pulls out the word from its character element and checks it. When the word
 * qualifies, it hands a LinkEditTask to a FocusedTask, and that task applies the link style after
 * the document notification has finished.
 */
package com.lorrerel.app;

import java.net.URI;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;

import com.lorrerel.ui.LinkEditorKit;

final class AutoLinkListener implements DocumentListener {
	private JTextPane pane;

	public AutoLinkListener(JTextPane pane) {
		this.pane = pane;
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		int len = e.getLength();
		int wordEnd = e.getOffset();
		int selStart = pane.getSelectionStart();
		int selEnd = pane.getSelectionEnd();

		try {
			// A single typed space with no selection ends the word before it, so the word's last
			// character is at wordEnd-1 and the caret goes just past the space; for example, a
			// space typed at offset 10 checks offset 9 and leaves the caret at 11.
			if ((len == 1) && wordEnd > 0 && (selStart == selEnd)) {
				String c = pane.getText(wordEnd, 1);
				if (c.charAt(0) == ' ') {
					if (autoLinkWord(wordEnd - 1, wordEnd + 1)) {
						return;
					}
				}
			}

			if (len > 1) {
				String s = pane.getText(wordEnd, len);
				int offset = 0;
				// Each space in a multi-character insert closes a word whose last character sits
				// just before that space; any text after the last space counts as one final word,
				// and every word gets the end of the insert as its caret. For example, inserting
				// "a b" at offset 5 gives autoLinkWord(5, 8) and then autoLinkWord(7, 8).
				while (offset < len) {
					int index = s.indexOf(" ", offset);
					if (index >= 0) {
						if (index > offset) {
							autoLinkWord(wordEnd + index - 1, wordEnd + len);
						}
						offset = index + 1;
					} else {
						autoLinkWord(wordEnd + len - 1, wordEnd + len);
						break;
					}
				}
			}
		} catch (Exception x) {
			// ignore
		}
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
	}

	private boolean autoLinkWord(int wordEnd, int caretPosition) {
		String word;
		String linkText = null;

		try {
			String text = pane.getText(wordEnd, 1);
			char c = text.charAt(0);
			// A trailing period, comma, semicolon or colon is left out of the word; if it is the
			// first character of the document, there is no word to link.
			if (c == '.' || c == ',' || c == ';' || c == ':') {
				if (wordEnd == 0)
					return false;
				wordEnd--;
			}

			Element eLink = ((DefaultStyledDocument) pane.getDocument()).getCharacterElement(wordEnd);
			Object att = eLink.getAttributes().getAttribute(LinkEditorKit.linkAttribute);
			// Text that already has a link attribute is left alone.
			if (att != null) {
				return false;
			}
			int start = eLink.getStartOffset();
			int end = eLink.getEndOffset();
			text = pane.getText(start, end - start);
			if (text == null) {
				return false;
			}
			// The word runs back to the last space in the same character element, so a change of
			// styling also cuts the word short.
			int index = text.lastIndexOf(" ", wordEnd - start);
			int startSnup;
			if (index >= 0) {
				startSnup = index + 1;
			} else {
				startSnup = 0;
			}
			int wordStart = startSnup;

			int endSnup = (wordEnd + 1) - start;
			word = text.substring(wordStart, endSnup);

			if (word.indexOf(':') > 1) {
				// the colon must come after index 1, which excludes drive letters
				URI uri = LinkEditorKit.parseUri(word);
				// Only absolute URIs become links; if toURL throws on the word, the catch below
				// returns false and nothing is styled.
				if (uri.isAbsolute()) {
					LinkEditorKit.toURL(LinkEditorKit.parseUri(word));

					LinkEditTask task = new LinkEditTask(pane, linkText, word, caretPosition, -1, -1, start + wordStart, start + endSnup, false, true, false);
					// The styling is queued rather than done here, because a Swing document cannot
					// be changed from inside its own listener notification.
					new FocusedTask(pane, task);
					return true;
				}
			}
		} catch (Exception e) {
			// ignore
		}
		return false;
	}
}
