/*
 * Matches attribute sets whose italic flag equals the stored one. The value is POSTURE_OBLIQUE for
 * true and POSTURE_REGULAR for false, as TextAttribute expects.
 */
package com.lorrerel.app;

import java.awt.font.TextAttribute;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

final class ItalicMatcher implements AttributeMatcher
{
  private boolean italic;
  
  ItalicMatcher(final boolean italic) {
    this.italic = italic;
  }
  
  @Override
  public final boolean matches(final AttributeSet set) {
    return StyleConstants.isItalic(set) == this.italic;
  }
  
  @Override
  public final Object value() {
    if (this.italic) {
      return TextAttribute.POSTURE_OBLIQUE;
    }
    return TextAttribute.POSTURE_REGULAR;
  }
}
