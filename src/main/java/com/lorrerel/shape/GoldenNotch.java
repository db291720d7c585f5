/*
 * Builds paths for a marker that joins a triangle with a circle of diameter size placed just past
 * the triangle's tip; the tip is at x = -length (size times the golden ratio) and the base, size
 * tall, lies on the y axis. The stem fill is placed relative to the circle's centre. When outset
 * is positive the outline is the grown circle plus an arc triangle; otherwise it is the solid
 * triangle plus a ring strokeWidth wide.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Vector2D;

public final class GoldenNotch extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double strokeWidth, double size, double outset) {
		double halfSize = size / 2.0D;
		double length = size * 1.618033988749895D;
		GeneralPath fill = new GeneralPath();
		GeneralPath outline = new GeneralPath();
		Point2 tip = new Point2(-length, 0.0D);
		Point2 top = new Point2(0.0D, -halfSize);
		Point2 bottom = new Point2(0.0D, halfSize);
		// The centre lies halfSize past the tip, moved back by half a stroke, so the circle
		// overlaps the tip by strokeWidth/2; size 10 and stroke 2 give x ≈ -16.18 - 5 + 1 =
		// -20.18.
		Point2 center = new Point2(-length - halfSize + strokeWidth / 2.0D, 0.0D);
		// Starting from (0, -halfSize) and shifted by the centre, the stem begins at the centre
		// and is size - strokeWidth wide; in the example above it spans about -20.18 to -12.18.
		Rect2 stem = new Rect2(new Point2(0.0D, -halfSize), new Vector2D(size - strokeWidth, size)).translate(center.toDelta());
		GraphicsUtils.appendRect(fill, stem, true);
		if (outset > 0.0D) {
			GraphicsUtils.appendCircle(outline, center, halfSize + outset, false);
			GraphicsUtils.appendArcTriangle(outline, tip, top, bottom, -outset);
		} else {
			GraphicsUtils.appendTriangle(outline, tip, top, bottom);
			GraphicsUtils.appendCircle(outline, center, halfSize, true);
			GraphicsUtils.appendCircle(outline, center, halfSize - strokeWidth, false);
		}

		return new ShapePaths(fill, outline);
	}
}
