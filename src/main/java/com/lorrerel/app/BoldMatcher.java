/*
 * Matches attribute sets whose bold flag equals the stored one, and reports the matching
 * TextAttribute weight for StyledTextIterator's run and attribute lookups.
 */
package com.lorrerel.app;

import java.awt.font.TextAttribute;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

final class BoldMatcher implements AttributeMatcher
{
  private boolean bold;
  
  BoldMatcher(final boolean b) {
    this.bold = b;
  }
  
  @Override
  public final boolean matches(final AttributeSet set) {
    return StyleConstants.isBold(set) == this.bold;
  }
  
  @Override
  public final Object value() {
    if (this.bold) {
      return TextAttribute.WEIGHT_BOLD;
    }
    return TextAttribute.WEIGHT_REGULAR;
  }
}
