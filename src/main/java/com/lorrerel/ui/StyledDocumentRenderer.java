/*
 * Base for writers that render a styled document's element tree as tagged text. renderElement
 * walks the tree depth-first; for each content run it compares the run's attributes with the open
 * formatting kept in TextStyle's fields, closes what differs, opens what is missing and hands the
 * run's text to appendText. Subclasses supply the output through the abstract hooks.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

abstract class StyledDocumentRenderer extends TextStyle
{
	public DefaultStyledDocument	document;

	public StyledDocumentRenderer(DefaultStyledDocument _document, String _fontName, int _fontSize)
	{
		fontFamily = _fontName;
		fontSize = _fontSize;
		fontStyle = Font.PLAIN;
		document = _document;
		SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setFontFamily(sas, fontFamily);
		StyleConstants.setFontSize(sas, fontSize);
		document.setCharacterAttributes(0, 0, sas, true);
		reset();
	}

	public StyledDocumentRenderer(DefaultStyledDocument _document, Font font)
	{
		document = _document;
		fontFamily = font.getFamily();
		fontSize = font.getSize();
		fontStyle = font.getStyle();
		SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setFontFamily(sas, fontFamily);
		StyleConstants.setFontSize(sas, fontSize);
		document.setCharacterAttributes(0, 0, sas, true);
		reset();
	}

	protected final void renderElement(Element e) throws IOException
	{
		String name = e.getName();
		if (name.equals("paragraph"))
		{
			// A new paragraph ends the previous one; the first paragraph only sets the flag.
			if (inParagraph)
			{
				endParagraph();
			}
			inParagraph = true;
		}
		else if (name.equals("content"))
		{
			AttributeSet as = e.getAttributes();
			boolean runBold = StyleConstants.isBold(as);
			boolean runItalic = StyleConstants.isItalic(as);
			boolean runStrike = StyleConstants.isStrikeThrough(as);
			Color runColor = StyleConstants.getForeground(as);
			int runSize = StyleConstants.getFontSize(as);
			String runFamily = StyleConstants.getFontFamily(as);
			URL runLink = null;
			boolean runUnderline = StyleConstants.isUnderline(as);
			Object linkValue = as.getAttribute(LinkEditorKit.linkAttribute);
			if (linkValue instanceof URL)
			{
				runLink = (URL) linkValue;
			}
			// Links are underlined implicitly, so no separate underline tag
			if (runLink != null)
			{
				runUnderline = false;
			}
			// Closing goes from the innermost formatting outward (color, font, strike, underline,
			// italic, bold, then link), and the opening below runs in the reverse order, so the
			// tags nest.
			if (!runColor.equals(currentColor))
			{
				closeColor();
			}
			if (runSize != currentSize || !runFamily.equals(currentFamily))
			{
				closeFont();
			}
			if (!runStrike)
			{
				if (strike)
				{
					strike = false;
					// Each flag is cleared and its tag name passed to writeTag when the new run
					// drops that style; e.g. a bold run followed by a plain one gives
					// writeTag("b").
					writeTag("strike");
				}
			}
			if (!runUnderline)
			{
				if (underline)
				{
					underline = false;
					writeTag("u");
				}
			}
			if (!runItalic)
			{
				if (italic)
				{
					italic = false;
					writeTag("i");
				}
			}
			if (!runBold)
			{
				if (bold)
				{
					bold = false;
					writeTag("b");
				}
			}
			if (!sameLink(runLink))
			{
				closeLink();
			}
			// Tested again after closeLink(), so opening depends on the link value closeLink
			// leaves.
			if (!sameLink(runLink))
			{
				openLink(runLink);
			}
			if (runBold && !bold)
			{
				openBold();
			}
			if (runItalic && !italic)
			{
				openItalic();
			}
			if (runUnderline && !underline)
			{
				openUnderline();
			}
			if (runStrike && !strike)
			{
				openStrike();
			}
			if (runSize != currentSize || !runFamily.equals(currentFamily))
			{
				openFont(runSize, runFamily);
			}
			if (!runColor.equals(currentColor))
			{
				openColor(runColor);
			}
			// Any failure reading or appending the run's text is swallowed and the walk continues.
			try
			{
				int start = e.getStartOffset();
				int end = e.getEndOffset();
				String text = e.getDocument().getText(start, end - start);
				appendText(text);
			}
			catch (Exception x)
			{
			}
		}
		// Children are rendered after the element itself, so a paragraph's start is handled before
		// its runs.
		int ct = e.getElementCount();
		for (int i = 0; i < ct; i++)
		{
			Element child = e.getElement(i);
			renderElement(child);
		}
	}

	abstract void appendText(String text);

	abstract void writeTag(Object tag) throws IOException;

	abstract void endParagraph();

	abstract void openBold() throws IOException;

	abstract void openItalic() throws IOException;

	abstract void openUnderline();

	abstract void openStrike();

	abstract void openColor(Color color) throws IOException;

	abstract void closeColor() throws IOException;

	abstract void openLink(URL url) throws IOException;

	abstract void closeLink() throws IOException;

	abstract void openFont(int size, String family) throws IOException;

	abstract void closeFont() throws IOException;

}
