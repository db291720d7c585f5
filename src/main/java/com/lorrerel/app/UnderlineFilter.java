package com.lorrerel.app;

import java.awt.font.TextAttribute;

import javax.swing.text.AttributeSet;

/**
 * Implementation of {@link AttributeMatcher} used to filter based on the present of a  
 * Underline text attribute.
 **/
final class UnderlineFilter implements AttributeMatcher {
	private boolean underline;

	UnderlineFilter(final boolean underline) {
		this.underline = underline;
	}

	@Override
  public final boolean matches(final AttributeSet attributes) {
		// Underline is read through StyledTextIterator, not StyleConstants.
		if (StyledTextIterator.isUnderlined(attributes) == underline) {
			return true;
		} else {
			return false;
		}
	}

	@Override
  public final Object value() {
		// Returns the int form of UNDERLINE_ON, or -1 when no underline is wanted.
		return underline ? TextAttribute.UNDERLINE_ON.intValue() : -1;
	}
}
