package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.text.DefaultStyledDocument;

import unnamed.XmlUtils;

/**
 * Writes a styled document as the HTML that HtmlTextStyler reads back: b, i, u, strike, a href,
 * span style (font size and family), font color and br, inside html and body. Tags always nest:
 * closing one also closes those opened inside it, which the next run opens again.
 */
public final class HtmlDocumentWriter extends StyledDocumentRenderer
{
	/**
	 * Open tags, innermost first.
	 */
	private final Deque<String> openTags = new ArrayDeque<>();
	private final StringBuilder out = new StringBuilder();
	private final int start;
	private final int end;
	/** Offset in the document of the next character appendText receives. */
	private int position;

	public HtmlDocumentWriter(final DefaultStyledDocument document, final Font font)
	{
		// The whole document, offsets 0 to getLength.
		this(document, font, 0, document.getLength());
	}

	/**
	 * Writes only the characters from start up to (not including) end.
	 */
	HtmlDocumentWriter(final DefaultStyledDocument document, final Font font, final int start, final int end)
	{
		super(document, font);
		this.start = start;
		this.end = end;
	}

	public final void writeTo(final Writer writer) throws IOException
	{
		// writeTo may be called again: output, open tags, position and renderer state are reset
		// first.
		this.out.setLength(0);
		this.openTags.clear();
		this.position = 0;
		reset();
		this.out.append("<html><body>");
		renderElement(this.document.getDefaultRootElement());
		// Tags still open at the end are closed innermost first, so the output nests properly.
		while (!this.openTags.isEmpty()) {
			closeTo(this.openTags.peek());
		}
		this.out.append("</body></html>");
		writer.write(this.out.toString());
	}

	private void open(final String tag, final String markup)
	{
		this.out.append(markup);
		this.openTags.push(tag);
	}

	/**
	 * Closes tag and every tag opened inside it; does nothing when tag is not open.
	 */
	private void closeTo(final String tag)
	{
		// Without this check the loop would pop every open tag and then fail on an empty stack.
		if (!this.openTags.contains(tag)) return;
		String popped;
		do {
			popped = this.openTags.pop();
			this.out.append("</").append(popped).append('>');
			// Resets the state the closed tag set, so the renderer sees it as off and opens it
			// again when the next run needs it.
			switch (popped) {
			case "b": this.bold = false; break;
			case "i": this.italic = false; break;
			case "u": this.underline = false; break;
			case "strike": this.strike = false; break;
			case "a": this.link = null; break;
			case "span": this.currentSize = this.fontSize; this.currentFamily = this.fontFamily; break;
			case "font": this.currentColor = this.defaultColor; break;
			default: break;
			}
		} while (!popped.equals(tag));
	}

	/**
	 * As XmlUtils.escapeXml, but the apostrophe stays: Swing's HTML (tooltips) does not know &apos;.
	 */
	private static String escape(final String text)
	{
		return XmlUtils.escapeXml(text).replace("&apos;", "'");
	}

	@Override
	void appendText(final String text)
	{
		// position counts every character, skipped ones included, so start and end are document
		// offsets; start 5 and end 8 write only offsets 5, 6 and 7.
		for (int i = 0; i < text.length(); i++, this.position++) {
			// The document's closing newline, past getLength, is not part of the text.
			if (this.position < this.start || this.position >= this.end) continue;
			final char c = text.charAt(i);
			if (c == '\n') this.out.append("<br/>");
			else this.out.append(escape(String.valueOf(c)));
		}
	}

	@Override
	void writeTag(final Object tag)
	{
		// Only closes the named tag and those inside it; it never opens one.
		closeTo(tag.toString());
	}

	@Override
	void endParagraph()
	{
		// Paragraphs end in the newline of their text, written as br.
		this.inParagraph = false;
	}

	@Override
	void openBold()
	{
		this.bold = true;
		open("b", "<b>");
	}

	@Override
	void openItalic()
	{
		this.italic = true;
		open("i", "<i>");
	}

	@Override
	void openUnderline()
	{
		this.underline = true;
		open("u", "<u>");
	}

	@Override
	void openStrike()
	{
		this.strike = true;
		open("strike", "<strike>");
	}

	@Override
	void openColor(final Color color)
	{
		this.currentColor = color;
		// Alpha is dropped: (255, 128, 0) gives #ff8000.
		open("font", String.format("<font color=\"#%02x%02x%02x\">", color.getRed(), color.getGreen(), color.getBlue()));
	}

	@Override
	void closeColor()
	{
		closeTo("font");
		this.currentColor = this.defaultColor;
	}

	@Override
	void openLink(final URL url)
	{
		// A null URL opens no tag, so the matching closeLink finds no a to close.
		if (url == null) return;
		this.link = url;
		open("a", "<a href=\"" + escape(url.toString()) + "\">");
	}

	@Override
	void closeLink()
	{
		closeTo("a");
		this.link = null;
	}

	@Override
	void openFont(final int size, final String family)
	{
		this.currentSize = size;
		this.currentFamily = family;
		// The size is written in points: 12 and Serif give font-size: 12pt; font-family: 'Serif'.
		open("span", "<span style=\"font-size: " + size + "pt; font-family: '" + escape(family) + "'\">");
	}

	@Override
	void closeFont()
	{
		closeTo("span");
		this.currentSize = this.fontSize;
		this.currentFamily = this.fontFamily;
	}
}
