package com.lorrerel.app;

import javax.swing.text.AttributeSet;

/**
 * Implementation of {@link AttributeMatcher} used to filter based on any text 
 * attribute match.
 **/
final class AnyStyleFilter implements AttributeMatcher {
	@Override
  public final boolean matches(final AttributeSet attributes) {
		return true;
	}

	@Override
  public final Object value() {
		return null;
	}
}
