/*
 * Static DOM helpers for building, reading, parsing and writing XML. Each document comes from a
 * new builder that is not validating and not namespace aware, with external entities and external
 * DTD loading turned off. Attribute writers skip null values, and typed readers fall back to a
 * default. Child lookups search direct children only. Serializing runs an identity Transformer
 * that writes indented UTF-8 text.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers that saving and opening run through: building documents and elements, typed
 * attributes, finding children, parsing and serializing.
 */
public final class XmlUtils
{
	private XmlUtils()
	{
	}

	/**
	 * Each call makes its own factory and builder, so no builder is shared between callers.
	 */
	private static DocumentBuilder newBuilder() throws ParserConfigurationException
	{
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getNodeName returns the whole qualified name, so a prefixed
		// tag such as "x:item" matches only that exact text.
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		// With these features off, parsing loads no external entities and no external DTD. A
		// factory that rejects a feature throws ParserConfigurationException to every create and
		// parse call.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}

	/**
	 * A new document whose root element has the given name.
	 */
	public static Document createDocument(final String rootName) throws ParserConfigurationException
	{
		final Document document = newBuilder().newDocument();
		document.appendChild(document.createElement(rootName));
		return document;
	}

	public static Element createElement(final Document document, final String name)
	{
		return document.createElement(name);
	}

	/**
	 * An element holding each object's own element as a child, in order.
	 */
	public static Element createElement(final Document document, final String name, final ElementConvertible... children)
	{
		final Element element = document.createElement(name);
		for (final ElementConvertible child : children) {
			// Each object builds its element in this document, so no import is needed. True is
			// passed for every child.
			element.appendChild(child.toElement(document, true));
		}
		return element;
	}

	public static Element createElementWithChildren(final Document document, final String name, final Element... children)
	{
		final Element element = document.createElement(name);
		for (final Element child : children) {
			// In DOM, appendChild moves a child that already has a parent, and it rejects an
			// element from another document; importNode gives a copy that can be appended.
			element.appendChild(child);
		}
		return element;
	}

	/**
	 * A copy of element that belongs to document (deep copies the subtree).
	 */
	public static Element importNode(final Element element, final Document document, final boolean deep)
	{
		// With deep false, only the element and its attributes are copied, not its children; the
		// source element is left unchanged.
		return (Element) document.importNode(element, deep);
	}

	// Attributes. A null value writes no attribute.

	public static void setAttribute(final Element element, final String name, final String value)
	{
		if (value != null) element.setAttribute(name, value);
	}

	public static void setAttribute(final Element element, final String name, final Object value)
	{
		if (value != null) element.setAttribute(name, value.toString());
	}

	public static void setAttribute(final Element element, final String name, final int value)
	{
		element.setAttribute(name, Integer.toString(value));
	}

	public static void setAttribute(final Element element, final String name, final double value)
	{
		// Double.toString keeps the full value: 0.5 gives "0.5" and 1e-5 gives "1.0E-5", and
		// Double.valueOf reads both back.
		element.setAttribute(name, Double.toString(value));
	}

	public static void setAttribute(final Element element, final String name, final boolean value)
	{
		element.setAttribute(name, Boolean.toString(value));
	}

	/**
	 * The attribute's value; the empty string when the element has no such attribute.
	 */
	public static String getAttribute(final Element element, final String name)
	{
		return element.getAttribute(name);
	}

	/**
	 * The attribute read as the type of defaultValue (String, Integer, Long, Double, Float or
	 * Boolean); defaultValue when the attribute is absent or does not parse.
	 */
	public static Object loadAttributeValue(final Element element, final String name, final Object defaultValue)
	{
		// Only an absent attribute gives the default outright. An empty value comes back as "" for
		// a String default, and it fails to parse, and so falls back, for a number default.
		if (!element.hasAttribute(name)) return defaultValue;
		final String text = element.getAttribute(name);
		// A null default carries no type, so the raw text is returned.
		if (defaultValue == null || defaultValue instanceof String) return text;
		try {
			// Numbers are trimmed first. Example: " 12 " with an Integer default gives 12, while
			// "1.5" throws NumberFormatException and gives the default.
			if (defaultValue instanceof Integer) return Integer.valueOf(text.trim());
			if (defaultValue instanceof Long) return Long.valueOf(text.trim());
			if (defaultValue instanceof Double) return Double.valueOf(text.trim());
			if (defaultValue instanceof Float) return Float.valueOf(text.trim());
		}
		catch (final NumberFormatException e) {
			return defaultValue;
		}
		// This check sits outside the try because Boolean.valueOf never throws. "TRUE" gives true,
		// and any other text, such as "yes", gives false, not the default.
		if (defaultValue instanceof Boolean) return Boolean.valueOf(text.trim());
		throw new IllegalArgumentException("Unsupported attribute type " + defaultValue.getClass().getName());
	}

	public static int loadAttributeValue(final Element element, final String name, final int defaultValue)
	{
		// Boxing the default makes the general method return an Integer on every path, so the cast
		// holds.
		return (Integer) loadAttributeValue(element, name, Integer.valueOf(defaultValue));
	}

	public static double loadAttributeValue(final Element element, final String name, final double defaultValue)
	{
		return (Double) loadAttributeValue(element, name, Double.valueOf(defaultValue));
	}

	public static boolean loadAttributeValue(final Element element, final String name, final boolean defaultValue)
	{
		return (Boolean) loadAttributeValue(element, name, Boolean.valueOf(defaultValue));
	}

	// Children

	/**
	 * The first child element, or null.
	 */
	public static Element findChild(final Element element)
	{
		// Text, comment and other non-element nodes are skipped, and grandchildren are never
		// searched.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
		}
		return null;
	}

	/**
	 * The first child element with the given tag, or null.
	 */
	public static Element findChild(final Element element, final String name)
	{
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) return (Element) n;
		}
		return null;
	}

	/**
	 * The child elements, in document order.
	 */
	public static List<Element> findChildren(final Element element)
	{
		final List<Element> result = new ArrayList<>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) result.add((Element) n);
		}
		return result;
	}

	/**
	 * The child elements with the given tag, in document order.
	 */
	public static List<Element> findChildren(final Element element, final String name)
	{
		final List<Element> result = new ArrayList<>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) result.add((Element) n);
		}
		return result;
	}

	/**
	 * Calls the static fromElement(Element) of an XmlConvertible class.
	 */
	public static Object invokeFromElement(final Class type, final Element element) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		// getMethod finds only public methods, inherited ones included. The receiver is null, so
		// fromElement must be static. Anything it throws arrives wrapped in
		// InvocationTargetException.
		final Method method = type.getMethod("fromElement", Element.class);
		return method.invoke(null, element);
	}

	public static String nodeTypeName(final short nodeType)
	{
		// Unknown codes keep their number, e.g. "unknown (42)".
		switch (nodeType) {
		case Node.ELEMENT_NODE: return "element";
		case Node.ATTRIBUTE_NODE: return "attribute";
		case Node.TEXT_NODE: return "text";
		case Node.CDATA_SECTION_NODE: return "CDATA section";
		case Node.ENTITY_REFERENCE_NODE: return "entity reference";
		case Node.ENTITY_NODE: return "entity";
		case Node.PROCESSING_INSTRUCTION_NODE: return "processing instruction";
		case Node.COMMENT_NODE: return "comment";
		case Node.DOCUMENT_NODE: return "document";
		case Node.DOCUMENT_TYPE_NODE: return "document type";
		case Node.DOCUMENT_FRAGMENT_NODE: return "document fragment";
		case Node.NOTATION_NODE: return "notation";
		default: return "unknown (" + nodeType + ")";
		}
	}

	// Parsing and writing

	public static Document parseXml(final InputStream in) throws ParserConfigurationException, SAXException, IOException
	{
		return newBuilder().parse(in);
	}

	public static Document parseXml(final File file) throws ParserConfigurationException, SAXException, IOException
	{
		return newBuilder().parse(file);
	}

	/**
	 * Parses XML text.
	 */
	public static Document parseXml(final String xml) throws ParserConfigurationException, SAXException, IOException
	{
		// The text is read as characters through a StringReader, so no bytes are decoded.
		return newBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static String serializeDocument(final Document document) throws IOException
	{
		// Whole documents keep the XML declaration; serializeElement leaves it out.
		return serialize(document, false);
	}

	/**
	 * The element and its subtree as XML text, without an XML declaration.
	 */
	public static String serializeElement(final Element element) throws IOException
	{
		return serialize(element, true);
	}

	private static String serialize(final Node node, final boolean omitDeclaration) throws IOException
	{
		try {
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This output property in the Apache namespace sets the indent to two spaces.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
			final StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		}
		catch (final TransformerException e) {
			// Transformer failures become an IOException with the original as its cause, so
			// callers handle one checked type.
			final IOException io = new IOException(e.getMessage());
			io.initCause(e);
			throw io;
		}
	}

	/**
	 * text with &amp;, &lt;, &gt;, &quot; and &apos; written as entities.
	 */
	public static String escapeXml(final String text)
	{
		// Each character is handled once, so "&amp;" becomes "&amp;amp;". Example: a<'b' gives
		// a&lt;&apos;b&apos;. Null text throws NullPointerException here, while
		// stripInvalidXmlChars returns null.
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * text without the characters that XML 1.0 does not allow (control characters other than tab,
	 * newline and carriage return, lone surrogates, U+FFFE and U+FFFF).
	 */
	public static String stripInvalidXmlChars(final String text)
	{
		if (text == null) return null;
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ) {
			// codePointAt joins a valid surrogate pair into one code point, with n = 2. A lone
			// surrogate comes back as its own value in D800–DFFF, with n = 1, fails every range
			// and is dropped.
			final int cp = text.codePointAt(i);
			final int n = Character.charCount(cp);
			final boolean valid = cp == 0x9 || cp == 0xA || cp == 0xD
				|| (cp >= 0x20 && cp <= 0xD7FF)
				|| (cp >= 0xE000 && cp <= 0xFFFD)
				|| (cp >= 0x10000 && cp <= 0x10FFFF && n == 2);
			if (valid) sb.appendCodePoint(cp);
			i += n;
		}
		return sb.toString();
	}
}
