/*
 * Wraps a string so it can be written into a DOM document as a CDATA section and rebuilt from an
 * element's text.
 */
package com.lorrerel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import unnamed.NodeConvertible;
import unnamed.XmlConvertible;

public class CDATAElement implements XmlConvertible, NodeConvertible {
	private String text = null;

	public CDATAElement(String text) {
		this.text = text;
	}

	/**
	 * Reads the concatenated text of the element and all of its descendants.
	 */
	public static Object fromElement(Element element) {
		String text = element.getTextContent();
		return new CDATAElement(text);
	}

	@Override
	final public Node createNode(Document document) {
		return document.createCDATASection(text);
	}

	@Override
	public String toString() {
		return text;
	}

}
