/*
 * Computes the x position at which one text line is drawn inside a block.
 */
package unnamed;

import java.awt.font.TextLayout;

interface AlignmentStrategy {
	public float offsetFor(float drawX, TextLayout layout, float boundsWidth);
}
