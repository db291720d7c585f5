/*
 * Base for vertices and edges that holds the owning graph, an ElementId and an AttributeMap, and
 * compares and hashes by id alone, so elements of different graphs with equal ids are equal. An
 * element is built either in memory with empty attributes or from a DOM element, reading its eid
 * attribute and an optional attributes child. toElement writes the same parts back: a tag named by
 * the subclass, the eid, the attributes child when non-empty, and any extra child the graph's
 * ElementFactory supplies.
 */
package com.lorrerel.graph;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrerel.AttributeMap;
import com.lorrerel.TextUtil;
import unnamed.ElementConvertible;
import unnamed.XmlUtils;

public abstract class GraphElement implements ElementConvertible {
	private Graph graph;
	private ElementId id;
	private AttributeMap attributes;

	public static ElementId readId(Element pElement) {
		// Parses the eid attribute as a decimal int; a non-numeric value throws
		// NumberFormatException.
		return new ElementId(
				Integer.valueOf(XmlUtils.getAttribute(pElement, "eid")));
	}

	/**
	 * Each int that TextUtil.splitInts returns becomes an ElementId, in the same order.
	 */
	public static ElementId[] parseIds(String pString) {
		int[] values = TextUtil.splitInts(pString);
		ElementId[] result = new ElementId[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = new ElementId(values[i]);
		}
		return result;
	}

	GraphElement(Graph pGraph, ElementId pId) {
		graph = pGraph;
		id = pId;
		attributes = new AttributeMap();
	}

	@Override
	public boolean equals(Object pObject) {
		if (this == pObject) {
			return true;
		} else if (pObject instanceof GraphElement) {
			GraphElement element = (GraphElement) pObject;
			return id.equals(element.id);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Returns the id's int, the same value as ElementId.hashCode, which keeps hashing
		// consistent with the id-only equals.
		return id.getValue();
	}

	public final ElementId getId() {
		return id;
	}

	public final Graph getGraph() {
		return graph;
	}

	final boolean setAttributeValue(String pKey, Object pValue) {
		return attributes.setValue(pKey, pValue);
	}

	final AttributeMap getAttributes() {
		return attributes;
	}

	public String describe(Map pMap) {
		String result;
		// With a map the result is the graph text, the id such as [EID 4] and the map text,
		// separated by spaces; a null map leaves the last part out.
		if (pMap != null) {
			result = graph.toString() + ' ' + id.toString() + ' ' + pMap;
		} else {
			result = graph.toString() + ' ' + id.toString();
		}
		return result;
	}

	@Override
	public String toString() {
		return describe(attributes.getValues());
	}

	protected abstract String getElementName();

	@Override
	public Element toElement(Document pDocument, boolean pDeep) {
		Element result = XmlUtils.createElement(pDocument, getElementName());
		XmlUtils.setAttribute(result, "eid", id.getValue());
		if (attributes.size() > 0) {
			result.appendChild(attributes.toElement(pDocument, false));
		}

		ElementFactory factory = graph.getGraphInfo();
		if (factory != null) {
			Element info = factory.createElement(pDocument, id);
			if (info != null) {
				result.appendChild(info);
			}
		}

		return result;
	}

	public GraphElement(Graph pGraph, Element pElement) {
		graph = pGraph;
		id = readId(pElement);
		Element attributesElement = (Element) XmlUtils.findChild(pElement,
				"attributes");
		if (attributesElement == null) {
			attributes = new AttributeMap();
		} else {
			attributes = new AttributeMap(attributesElement);
		}
	}
}
