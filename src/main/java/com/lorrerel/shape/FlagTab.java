/*
 * Builds the fill and outline paths for a round end marker: a stem rectangle ending at the origin,
 * and a circle of diameter size centred at x = -size/2, which is solid when outset is positive and
 * a ring otherwise.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

public final class FlagTab extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double strokeWidth, double size, double outset) {
		double halfSize = size / 2.0D;
		GeneralPath fill = new GeneralPath();
		GeneralPath outline = new GeneralPath();
		// The stem starts half a stroke inside the circle's far edge at -size; for size 10 and
		// stroke 2 it spans x -9 to 0.
		Rect2 stem = new Rect2(-size + strokeWidth / 2.0D, -halfSize, 0.0D, halfSize);
		GraphicsUtils.appendRect(fill, stem, true);
		Point2 center = new Point2(-halfSize, 0.0D);
		if (outset > 0.0D) {
			GraphicsUtils.appendCircle(outline, center, halfSize + outset, true);
		} else {
			GraphicsUtils.appendCircle(outline, center, halfSize, true);
			GraphicsUtils.appendCircle(outline, center, halfSize - strokeWidth, false);
		}

		return new ShapePaths(fill, outline);
	}
}
