/*
 * Tests one text attribute of an attribute set and supplies its value.
 */
package com.lorrerel.app;

import javax.swing.text.AttributeSet;

interface AttributeMatcher {
  boolean matches(final AttributeSet set);
  
  Object value();
}
