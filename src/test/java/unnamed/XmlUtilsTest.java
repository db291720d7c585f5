package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrerel.AttributeMap;
import com.lorrerel.CDATAElement;
import com.lorrerel.FuzzyBoolean;

public class XmlUtilsTest {

	private static Document reparse(final Document doc) throws Exception {
		final String xml = XmlUtils.serializeDocument(doc);
		return XmlUtils.parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void typedAttributesSurviveSavingAndOpening() throws Exception {
		final Document doc = XmlUtils.createDocument("lanneTia");
		final Element settings = XmlUtils.createElement(doc, "displaySettings");
		doc.getDocumentElement().appendChild(settings);
		XmlUtils.setAttribute(settings, "confidenceVisible", Boolean.TRUE);
		XmlUtils.setAttribute(settings, "majorVersion", Integer.valueOf(3));
		XmlUtils.setAttribute(settings, "entityTitleWidth", 1.5);
		XmlUtils.setAttribute(settings, "title", "A & <B>");
		XmlUtils.setAttribute(settings, "absent", (String) null);

		final Element read = XmlUtils.findChild(reparse(doc).getDocumentElement(), "displaySettings");
		assertEquals(Boolean.TRUE, XmlUtils.loadAttributeValue(read, "confidenceVisible", false));
		assertEquals(3, XmlUtils.loadAttributeValue(read, "majorVersion", Integer.MAX_VALUE));
		assertEquals(1.5, XmlUtils.loadAttributeValue(read, "entityTitleWidth", 1.0), 0.0);
		assertEquals("A & <B>", XmlUtils.loadAttributeValue(read, "title", ""));
		assertFalse(read.hasAttribute("absent"));
		assertEquals("", XmlUtils.getAttribute(read, "absent"));
	}

	@Test
	public void missingOrUnreadableAttributesGiveTheDefault() throws Exception {
		final Element e = XmlUtils.createDocument("x").getDocumentElement();
		XmlUtils.setAttribute(e, "every", "often");
		assertEquals(Integer.valueOf(1), XmlUtils.loadAttributeValue(e, "every", Integer.valueOf(1)));
		assertEquals(7, XmlUtils.loadAttributeValue(e, "missing", 7));
		assertEquals("dflt", XmlUtils.loadAttributeValue(e, "missing", "dflt"));
	}

	@Test
	public void childrenAreFoundByTagInDocumentOrder() throws Exception {
		final Document doc = XmlUtils.parseXml("<domains><domain n='1'/>text<other/><domain n='2'/></domains>");
		final List<Element> domains = XmlUtils.findChildren(doc.getDocumentElement(), "domain");
		assertEquals(2, domains.size());
		assertEquals("2", domains.get(1).getAttribute("n"));
		assertEquals(3, XmlUtils.findChildren(doc.getDocumentElement()).size());
		assertSame(domains.get(0), XmlUtils.findChild(doc.getDocumentElement()));
		assertNull(XmlUtils.findChild(doc.getDocumentElement(), "none"));
	}

	@Test
	public void elementsOfConvertiblesNestTheirOwnElements() throws Exception {
		final Document doc = XmlUtils.createDocument("r");
		final ElementConvertible a = (d, flag) -> d.createElement("a");
		final ElementConvertible b = (d, flag) -> d.createElement("b");
		final Element pair = XmlUtils.createElement(doc, "pair", a, b);
		assertEquals("a", ((Element) pair.getFirstChild()).getTagName());
		assertEquals("b", ((Element) pair.getLastChild()).getTagName());
		final Element group = XmlUtils.createElementWithChildren(doc, "group", XmlUtils.createElement(doc, "x"), XmlUtils.createElement(doc, "y"));
		assertEquals(2, XmlUtils.findChildren(group).size());
	}

	@Test
	public void attributeMapRoundTripsThroughXml() throws Exception {
		final AttributeMap map = new AttributeMap();
		map.setValue("owner", "Ann");
		map.setValue("sure", new FuzzyBoolean(0.75));
		map.setValue("cdata", new CDATAElement("<b>bold</b>"));
		map.setValue("transient:skip", "gone");

		final Document doc = XmlUtils.createDocument("doc");
		doc.getDocumentElement().appendChild(map.toElement(doc, false));
		final Element attributes = XmlUtils.findChild(reparse(doc).getDocumentElement(), "attributes");
		final AttributeMap read = new AttributeMap(attributes);

		assertEquals(3, read.size());
		assertEquals("Ann", read.get("owner"));
		assertEquals(new FuzzyBoolean(0.75), read.get("sure"));
		assertEquals("<b>bold</b>", read.get("cdata").toString());
		assertNull(read.get("transient:skip"));
	}

	@Test
	public void invalidXmlCharactersAreStrippedAndMarkupEscaped() {
		assertEquals("ab\tc\n", XmlUtils.stripInvalidXmlChars("a\u0000b\tc\u0001\n\uFFFF"));
		assertEquals("\uD83D\uDE00", XmlUtils.stripInvalidXmlChars("\uD83D\uDE00\uD83D"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&apos;", XmlUtils.escapeXml("<a href=\"x\">&'"));
	}

	@Test
	public void serializedElementHasNoDeclaration() throws Exception {
		final Document doc = XmlUtils.parseXml("<svg><g/></svg>");
		final String text = XmlUtils.serializeElement(doc.getDocumentElement());
		assertTrue(text.startsWith("<svg>"));
		assertEquals("svg", XmlUtils.parseXml(text).getDocumentElement().getTagName());
		assertTrue(XmlUtils.serializeDocument(doc).startsWith("<?xml"));
	}
}
