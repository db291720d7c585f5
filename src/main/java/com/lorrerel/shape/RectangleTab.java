/*
 * Builds a square marker spanning x -size..0 and y -halfSize..halfSize, either as a filled box
 * with an outline inset by one stroke, or as a single box grown by outset.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2;

public final class RectangleTab extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double strokeWidth, double size, double outset) {
		double halfSize = size / 2.0D;
		GeneralPath fill = new GeneralPath();
		GeneralPath outline = new GeneralPath();
		Rect2 box = new Rect2(-size, -halfSize, 0.0D, halfSize);
		// In this branch the fill path stays empty and only the grown outline is drawn.
		if (outset > 0.0D) {
			GraphicsUtils.appendRect(outline, box.inset(-outset), true);
		} else {
			GraphicsUtils.appendRect(outline, box, true);
			GraphicsUtils.appendRect(fill, box, true);
			GraphicsUtils.appendRect(outline, box.inset(strokeWidth), false);
		}

		return new ShapePaths(fill, outline);
	}
}
