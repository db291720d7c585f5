/*
 * Matches attribute sets whose StyledTextIterator.underlineStyleOf result equals the stored style,
 * so -1 matches non-link text. The value is that integer.
 */
package com.lorrerel.app;

import javax.swing.text.AttributeSet;

final class UnderlineStyleMatcher implements AttributeMatcher
{
	private int underlineStyle;

	UnderlineStyleMatcher(final int s) {
		underlineStyle = s;
	}

	@Override
	public final boolean matches(final AttributeSet set) {
		return StyledTextIterator.underlineStyleOf(set) == underlineStyle;
	}

	@Override
	public final Object value() {
		return underlineStyle;
	}
}
