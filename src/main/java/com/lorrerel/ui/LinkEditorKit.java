package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Editor kit for styled text with links. Its documents are LinkDocuments; a run that links
 * carries its URL under linkAttribute. Text is read and written as the small HTML that labels and
 * notes are stored in (see HtmlTextStyler and HtmlDocumentWriter).
 */
public final class LinkEditorKit extends StyledEditorKit
{
	/**
	 * The character attribute that holds a run's link URL.
	 */
	public static final Object linkAttribute = new AttributeKey("link");

	/**
	 * The value of linkAttribute on text marked as a link whose address is not valid.
	 */
	public static final Object invalidLinkAttribute = new AttributeKey("invalid link");

	/**
	 * Color of link text while it is not being edited.
	 */
	public static final Color linkColor = new Color(0, 0, 238);

	/**
	 * Link color while the text is being edited.
	 */
	public static final Color linkHoverColor = new Color(0, 102, 204);

	/**
	 * Fallback for setBaseFont(null), so baseFont is never null; new documents take its family and
	 * size.
	 */
	private static final Font defaultFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

	/**
	 * The pane this kit is installed in; null until then.
	 */
	public JEditorPane editorPane;

	private Font baseFont = defaultFont;

	private static final class AttributeKey
	{
		private final String name;

		AttributeKey(final String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return this.name;
		}
	}

	public final void setBaseFont(final Font font)
	{
		this.baseFont = font != null ? font : defaultFont;
	}

	@Override
	public void install(final JEditorPane pane)
	{
		super.install(pane);
		this.editorPane = pane;
	}

	@Override
	public void deinstall(final JEditorPane pane)
	{
		super.deinstall(pane);
		this.editorPane = null;
	}

	@Override
	public Document createDefaultDocument()
	{
		final LinkDocument document = new LinkDocument(this);
		final SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setFontFamily(sas, this.baseFont.getFamily());
		StyleConstants.setFontSize(sas, this.baseFont.getSize());
		// Offset 0 with length 0 styles the first paragraph. false merges these into its
		// attributes rather than replacing them.
		document.setParagraphAttributes(0, 0, sas, false);
		return document;
	}

	/**
	 * Reads stored text into the document: HTML (starting with &lt;html) with its styles and links,
	 * anything else as plain text. Styled text is added at the end of the document.
	 */
	@Override
	public void read(final Reader in, final Document doc, final int pos) throws IOException, BadLocationException
	{
		final StringBuilder sb = new StringBuilder();
		final char[] buffer = new char[4096];
		// The whole reader is read first, because the choice between HTML and plain text looks at
		// the start of the full text.
		for (int n; (n = in.read(buffer)) > 0; ) {
			sb.append(buffer, 0, n);
		}
		final String text = sb.toString();
		// Leading whitespace is ignored and case does not matter, so " <HTML>" counts. Only a
		// DefaultStyledDocument can take styles; any other document gets the markup as plain text.
		if (doc instanceof DefaultStyledDocument && text.trim().regionMatches(true, 0, "<html", 0, 5)) {
			final org.w3c.dom.Document html;
			try {
				final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// These turn off external entities and external DTD loading, so parsing reads only
				// the given string.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				html = factory.newDocumentBuilder().parse(new InputSource(new StringReader(toXml(text.trim()))));
			}
			catch (final Exception e) {
				// Any failure, including an unsupported parser feature, reaches the caller as an
				// IOException with the original as its cause.
				final IOException io = new IOException("Unreadable styled text: " + e.getMessage());
				io.initCause(e);
				throw io;
			}
			final HtmlTextStyler styler = new HtmlTextStyler((DefaultStyledDocument) doc, this.baseFont);
			// Uses the first body element, or the root element when there is no body.
			final Node body = html.getElementsByTagName("body").getLength() > 0 ? html.getElementsByTagName("body").item(0) : html.getDocumentElement();
			styler.appendHtml(body.getFirstChild());
		}
		else {
			// Plain text goes in at pos with no attributes.
			doc.insertString(pos, text, null);
		}
	}

	/**
	 * Stored HTML is XHTML except for a bare br and the nbsp entity, which XML does not know.
	 */
	private static String toXml(final String html)
	{
		// "<BR >" becomes "<br/>", while "<br/>" is left alone because the pattern needs '>' right
		// after the spaces. "&nbsp;" becomes "&#160;".
		return html.replaceAll("(?i)<br\\s*>", "<br/>").replace("&nbsp;", "&#160;");
	}

	/**
	 * Writes the characters from pos to pos + len as HTML.
	 */
	@Override
	public void write(final Writer out, final Document doc, final int pos, final int len) throws IOException, BadLocationException
	{
		// A document without styles is written as its bare text, with no HTML around it.
		if (!(doc instanceof DefaultStyledDocument)) {
			out.write(doc.getText(pos, len));
			return;
		}
		// The writer takes an exclusive end offset, so pos + len is passed.
		new HtmlDocumentWriter((DefaultStyledDocument) doc, this.baseFont, pos, pos + len).writeTo(out);
	}

	/**
	 * A URI from text as a person types it: characters that a URI does not allow (spaces, letters
	 * outside ASCII, ...) are quoted.
	 */
	public static URI parseUri(final String text) throws URISyntaxException
	{
		try {
			// Text that already is a valid URI is kept as is, and its existing %xx escapes stay
			// untouched.
			return new URI(text);
		}
		catch (final URISyntaxException e) {
			String rest = text;
			String fragment = null;
			// The fragment starts at the first '#'.
			final int hash = rest.indexOf('#');
			if (hash >= 0) {
				fragment = rest.substring(hash + 1);
				rest = rest.substring(0, hash);
			}
			final int colon = rest.indexOf(':');
			final String scheme = colon > 0 ? rest.substring(0, colon) : null;
			final String ssp = colon > 0 ? rest.substring(colon + 1) : rest;
			// This constructor quotes the characters that are not allowed ("a b" becomes "a%20b").
			// It can still throw URISyntaxException.
			return new URI(scheme, ssp, fragment);
		}
	}

	public static URL toURL(final URI uri) throws MalformedURLException
	{
		return uri.toURL();
	}

	public static URI toURI(final URL url) throws URISyntaxException
	{
		// Goes through parseUri so a URL whose text has spaces still converts.
		return parseUri(url.toString());
	}

	public static boolean isFileUrl(final URL url)
	{
		// A null URL gives false. The protocol is compared without regard to case.
		return url != null && "file".equalsIgnoreCase(url.getProtocol());
	}

	/**
	 * text with its %xx escapes decoded (as UTF-8), again and again until none is left, so that
	 * text escaped twice comes back plain. A '+' stays a '+'.
	 */
	public static String decodeFully(final String text)
	{
		String current = text;
		while (true) {
			// Each pass undoes one level of escaping: "%2541" becomes "%41", then "A". The loop
			// always ends, because a pass that changes anything makes the text shorter.
			final String decoded = percentDecode(current);
			if (decoded.equals(current)) return decoded;
			current = decoded;
		}
	}

	private static String percentDecode(final String text)
	{
		// Text with no '%' is returned as the same instance.
		if (text.indexOf('%') < 0) return text;
		final StringBuilder sb = new StringBuilder(text.length());
		// Neighboring escapes are collected as bytes so a multi-byte UTF-8 sequence decodes as one
		// character: "%C3%A9" gives "é". Bytes that are not valid UTF-8 become U+FFFD.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); ) {
			final char c = text.charAt(i);
			// A '%' that is not followed by two hex digits, even at the very end, stays a literal
			// '%'.
			if (c == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
				bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 3;
				continue;
			}
			if (bytes.size() > 0) {
				sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				bytes.reset();
			}
			sb.append(c);
			i++;
		}
		// Flushes escapes that run to the end of the text.
		if (bytes.size() > 0) sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		return sb.toString();
	}

	private static boolean isHex(final char c)
	{
		return Character.digit(c, 16) >= 0;
	}
}
