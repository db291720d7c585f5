package com.lannetia.app.scripting;

import com.lannetia.app.FLDocument;

/**
 * The user-defined attributes of a whole document, as Document.getUser hands them to scripts.
 */
public class GraphUserDefinedAttributes extends UserDefinedAttributes {
  private static final long serialVersionUID = 1L;

  /**
   * Stores keys on the document itself rather than on any element.
   */
  public GraphUserDefinedAttributes(FLDocument document) {
    super(document);
  }

  @Override
  Object getValue(String key) {
    // The key already carries the "user." prefix added by UserDefinedAttributes.
    return document.getDocumentAttribute(key);
  }

  @Override
  void setValue(String key, Object value) {
    document.setDocumentAttribute(key, value);
  }
}
