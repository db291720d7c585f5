/*
 * Matches attribute sets whose font size equals the stored integer, and returns that size, boxed
 * as an Integer, as the value.
 */
package com.lorrerel.app;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

final class FontSizeMatcher implements AttributeMatcher
{
  private int size;
  
  FontSizeMatcher(final int size) {
    this.size = size;
  }
  
  @Override
  public final boolean matches(final AttributeSet set) {
    return StyleConstants.getFontSize(set) == this.size;
  }
  
  @Override
  public final Object value() {
    return this.size;
  }
}
