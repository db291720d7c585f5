/*
 * Returns drawX unchanged; hitTest uses it to place lines at the block's left edge.
 */
package unnamed;

import java.awt.font.TextLayout;

final class StartAlignment implements AlignmentStrategy {

	StartAlignment(WrappedText text) {
	}

	@Override
	public final float offsetFor(float drawX, TextLayout layout, float boundsWidth) {
		return drawX;
	}
}
