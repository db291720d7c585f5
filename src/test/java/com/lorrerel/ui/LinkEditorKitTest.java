/*
 * Tests LinkEditorKit reading and writing. A styled document with a link round-trips through its
 * HTML as the same text. Plain text is read as it is, and HTML breaks and &nbsp; are converted. A
 * range can be written alone. The static helpers decode repeated percent escapes and turn typed
 * addresses with spaces into URIs.
 */
package com.lorrerel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class LinkEditorKitTest {

	/**
	 * Reads into a new document from the kit, starting at offset 0.
	 */
	private static DefaultStyledDocument read(final LinkEditorKit kit, final String text) throws Exception {
		final DefaultStyledDocument doc = (DefaultStyledDocument) kit.createDefaultDocument();
		kit.read(new StringReader(text), doc, 0);
		return doc;
	}

	/**
	 * Writes the whole document, from 0 to its length.
	 */
	private static String write(final LinkEditorKit kit, final DefaultStyledDocument doc) throws Exception {
		final StringWriter out = new StringWriter();
		kit.write(out, doc, 0, doc.getLength());
		return out.toString();
	}

	@Test
	public void styledTextWithALinkRoundTrips() throws Exception {
		final LinkEditorKit kit = new LinkEditorKit();
		final DefaultStyledDocument doc = (DefaultStyledDocument) kit.createDefaultDocument();
		// The & and < characters must be escaped when written and restored when read.
		doc.insertString(0, "plain bold link\nnext & <line>", null);
		final SimpleAttributeSet bold = new SimpleAttributeSet();
		StyleConstants.setBold(bold, true);
		// Offset 6 with length 9 covers "bold link".
		doc.setCharacterAttributes(6, 9, bold, false);
		final SimpleAttributeSet link = new SimpleAttributeSet();
		link.addAttribute(LinkEditorKit.linkAttribute, new URL("http://example.com/a?b=1&c=2"));
		// "link" is at offset 11 with length 4, and replace is false, so the link is added to the
		// bold text rather than replacing it.
		doc.setCharacterAttributes(11, 4, link, false);

		final String html = write(kit, doc);
		assertTrue(html, html.startsWith("<html><body>") && html.endsWith("</body></html>"));
		final DefaultStyledDocument back = read(kit, html);

		// The text comes back the same, including the newline, & and <.
		assertEquals(doc.getText(0, doc.getLength()), back.getText(0, back.getLength()));
		assertFalse(StyleConstants.isBold(back.getCharacterElement(2).getAttributes()));
		assertTrue(StyleConstants.isBold(back.getCharacterElement(7).getAttributes()));
		final AttributeSet linked = back.getCharacterElement(12).getAttributes();
		assertTrue(StyleConstants.isBold(linked));
		assertEquals(new URL("http://example.com/a?b=1&c=2"), linked.getAttribute(LinkEditorKit.linkAttribute));
		// "plain bold link\n" is 16 characters long, so offset 17 lies in "next", which has no
		// link.
		assertEquals(null, back.getCharacterElement(17).getAttributes().getAttribute(LinkEditorKit.linkAttribute));
		// A second round gives the same text: nothing is added or lost on each save.
		assertEquals(html, write(kit, back));
	}

	@Test
	public void plainTextIsReadAsIs() throws Exception {
		// Input without an HTML wrapper is taken as plain text, so "<text>" is not read as a tag.
		final DefaultStyledDocument doc = read(new LinkEditorKit(), "just <text>");
		assertEquals("just <text>", doc.getText(0, doc.getLength()));
	}

	@Test
	public void htmlBreaksBecomeNewlines() throws Exception {
		final DefaultStyledDocument doc = read(new LinkEditorKit(), "<html><body>one<br>two&nbsp;three</body></html>");
		// <br> becomes a newline and &nbsp; becomes U+00A0, not an ordinary space.
		assertEquals("one\ntwo\u00a0three", doc.getText(0, doc.getLength()));
	}

	@Test
	public void partOfTheDocumentIsWrittenAlone() throws Exception {
		final LinkEditorKit kit = new LinkEditorKit();
		final DefaultStyledDocument doc = (DefaultStyledDocument) kit.createDefaultDocument();
		doc.insertString(0, "abcdef", null);
		final StringWriter out = new StringWriter();
		// Offset 2 with length 3 gives "cde", wrapped in the same html and body tags.
		kit.write(out, doc, 2, 3);
		assertEquals("<html><body>cde</body></html>", out.toString());
	}

	@Test
	public void decodeFullyUndoesRepeatedEscaping() {
		// %2520 decodes to %20 and then to a space, so decoding repeats, and "+" stays a plus
		// sign.
		assertEquals("a b/c+d", LinkEditorKit.decodeFully("a%2520b%252Fc+d"));
		// Percent escapes are read as UTF-8 bytes, so %C3%9F becomes one character.
		assertEquals("Fu\u00dfball", LinkEditorKit.decodeFully("Fu%C3%9Fball"));
		// A lone % with nothing after it stays as it is.
		assertEquals("100%", LinkEditorKit.decodeFully("100%"));
	}

	@Test
	public void typedAddressesWithSpacesBecomeUris() throws Exception {
		final URI uri = LinkEditorKit.parseUri("file:///My Documents/plan.xlogic#entity=3");
		// The space is escaped as %20, and the fragment after # is kept.
		assertEquals("file:///My%20Documents/plan.xlogic#entity=3", uri.toString());
		assertTrue(LinkEditorKit.isFileUrl(LinkEditorKit.toURL(uri)));
		assertFalse(LinkEditorKit.isFileUrl(new URL("http://example.com/")));
	}
}
