package com.lorrerel.app;

import java.awt.font.TextAttribute;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Implementation of {@link AttributeMatcher} used to filter based on the present of a  
 * Strikethrough text attribute.
 **/
final class StrikethroughFilter implements AttributeMatcher {
	private boolean strikethrough;

	StrikethroughFilter(final boolean strikethrough) {
		this.strikethrough = strikethrough;
	}

	@Override
  public final boolean matches(final AttributeSet attributes) {
		// Matches runs whose strikethrough state equals the wanted one, so false matches plain
		// text.
		if (StyleConstants.isStrikeThrough(attributes) == strikethrough) {
			return true;
		} else {
			return false;
		}
	}

	@Override
  public final Object value() {
		// -1 stands for no strikethrough instead of a TextAttribute value.
		return strikethrough ? TextAttribute.STRIKETHROUGH_ON : -1;
	}
}
