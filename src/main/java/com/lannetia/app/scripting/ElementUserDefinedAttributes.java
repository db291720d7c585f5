/*
 * Binds the Python attribute mapping of UserDefinedAttributes to one element: reads fetch that
 * element's value, and writes go through the document's update for a set of elements.
 */
package com.lannetia.app.scripting;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;

import java.util.Collections;

/**
 * The user-defined attributes of one graph element, as GraphElem.getUser hands them to scripts.
 */
public class ElementUserDefinedAttributes extends UserDefinedAttributes {
  private static final long serialVersionUID = 1L;

  private final ElementId eid;

  public ElementUserDefinedAttributes(FLDocument document, ElementId eid) {
    super(document);
    this.eid = eid;
  }

  @Override
  Object getValue(String key) {
    return document.getUserAttribute(eid, key);
  }

  @Override
  void setValue(String key, Object value) {
    // The document takes a set of elements, so the single id is wrapped in a one-element set.
    document.setUserAttribute(Collections.singleton(eid), key, value);
  }
}
