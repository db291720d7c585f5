/*
 * Centres a line by adding half the unused width: block 100, advance 60 and drawX 5 give 25.
 */
package unnamed;

import java.awt.font.TextLayout;

final class CenterAlignment implements AlignmentStrategy {

	CenterAlignment(WrappedText text) {
	}

	@Override
	public final float offsetFor(float drawX, TextLayout layout, float boundsWidth) {
		return drawX + (boundsWidth - layout.getVisibleAdvance()) / 2;
	}
}
