/*
 * Applies a set of character attributes to the pane's selection. On request it also grows or
 * shrinks the font size of each character on its own, so text with mixed sizes keeps its relative
 * scale. It runs through the FocusedTask scheduling, once the pane holds focus.
 */
package com.lorrerel.app;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.lorrerel.ui.LinkDocument;

final class FontSizeChangeTask extends FocusedTask {
	
	private SimpleAttributeSet attributes;
	private boolean bigger;
	private boolean smaller;

	FontSizeChangeTask(JTextPane pane, SimpleAttributeSet attributes, boolean bigger, boolean smaller) {
		super(pane);
		this.attributes = attributes;
		this.bigger = bigger;
		this.smaller = smaller;
	}

	@Override
	public final void run() {
		int selectionStart = pane.getSelectionStart();
		int selectionEnd = pane.getSelectionEnd();
		Boolean underlineoff = false;
		// STM_UNDERLINEOFF is only a flag from applyStyle: it is removed before the attributes are
		// applied so it never reaches the document, and it triggers underlineLinks on the
		// selection at the end.
		if (attributes.getAttribute("STM_UNDERLINEOFF") != null) {
			underlineoff = true;
			attributes.removeAttribute("STM_UNDERLINEOFF");
		}
		pane.setCharacterAttributes(attributes, false);
		if (bigger || smaller) {
			DefaultStyledDocument doc = (DefaultStyledDocument) pane.getDocument();
			int startFontSize = -1;
			int currentFontSize = -1;
			AttributeSet att;
			// Neighbouring characters that get the same new size are joined into one run, and a
			// run is written out when the size changes. For example, sizes 10,10,12 made bigger
			// become 11 for the first two characters in one call, then 14 for the last.
			for (int i = selectionStart; i < selectionEnd; i++) {
				Element e = doc.getCharacterElement(i);
				att = e.getAttributes();
				int fontsize = StyleConstants.getFontSize(att);

				int newSize;
				if (bigger) {
					newSize = RichTextUtils.enlargeFont(fontsize);
				} else {
					newSize = RichTextUtils.shrinkFont(fontsize);
				}

				// Shrinking never goes below 4 points; for example, 4 shrinks to floor(3.6)=3 and
				// is raised back to 4.
				if (newSize < 4) {
					newSize = 4;
				}
				if (currentFontSize != newSize) {
					if (startFontSize != -1) {
						SimpleAttributeSet mod = new SimpleAttributeSet();
						StyleConstants.setFontSize(mod, currentFontSize);
						doc.setCharacterAttributes(startFontSize, i - startFontSize, mod, false);
					}
					currentFontSize = newSize;
					startFontSize = i;
				}
			}

			// The loop writes out only finished runs, so the last run is applied here.
			if (startFontSize != -1 && startFontSize < selectionEnd) {
				SimpleAttributeSet mod = new SimpleAttributeSet();
				StyleConstants.setFontSize(mod, currentFontSize);
				doc.setCharacterAttributes(startFontSize, selectionEnd - startFontSize, mod, false);
			}
		}

		if (underlineoff) {
			((LinkDocument) pane.getDocument()).underlineLinks(selectionStart, selectionEnd);
		}
	}
}
