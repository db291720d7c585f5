/*
 * Matches attribute sets whose font family equals the stored name, compared through
 * WeightedChooser.equal, and returns that name as the attribute value.
 */
package com.lorrerel.app;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import com.lorrerel.WeightedChooser;

final class FontFamilyMatcher implements AttributeMatcher
{
  private String family;
  
  FontFamilyMatcher(final String family) {
    this.family = family;
  }
  
  @Override
  public final boolean matches(final AttributeSet set) {
    final String a = StyleConstants.getFontFamily(set);
    return WeightedChooser.equal(a, this.family);
  }
  
  @Override
  public final Object value() {
    return this.family;
  }
}
