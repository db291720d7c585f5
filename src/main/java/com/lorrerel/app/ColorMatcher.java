/*
 * Matches attribute sets whose displayed foreground equals the stored color. It reads the color
 * through StyledTextIterator.foregroundOf, so link text counts as the link color.
 */
package com.lorrerel.app;

import java.awt.Color;

import javax.swing.text.AttributeSet;

import com.lorrerel.WeightedChooser;

final class ColorMatcher implements AttributeMatcher
{
  private Color color;
  
  ColorMatcher(final Color c) {
    this.color = c;
  }
  
  @Override
  public final boolean matches(final AttributeSet set) {
    final Color a = StyledTextIterator.foregroundOf(set);
    return WeightedChooser.equal(a, this.color);
  }
  
  @Override
  public final Object value() {
    return this.color;
  }
}
