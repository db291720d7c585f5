/*
 * Places every line at drawX, so lines share the block's left edge.
 */
package unnamed;

import java.awt.font.TextLayout;

final class LeftAlignment implements AlignmentStrategy {

	LeftAlignment(WrappedText text) {
	}

	@Override
	public final float offsetFor(float drawX, TextLayout layout, float boundsWidth) {
		return drawX;
	}
}
