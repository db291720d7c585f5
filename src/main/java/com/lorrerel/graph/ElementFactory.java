package com.lorrerel.graph;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// Creates custom DOM elements for graph elements.

public interface ElementFactory {
	/**
	 * May return null, in which case the caller adds nothing.
	 */
	public Element createElement(Document pDocument, ElementId pElementId);
}
