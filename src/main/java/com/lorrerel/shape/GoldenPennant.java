/*
 * Builds paths for a triangular marker with its apex at the origin and a base, size tall, at x =
 * -length, where length is size times the golden ratio. When outset is positive it emits the grown
 * arc triangle and a stem over half the length. Otherwise it derives inset corners one stroke
 * width in, sets the stem's left edge from the inset apex, and draws one closed contour through
 * the outer and inner corners.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.MathUtils;
import com.lorrerel.app.GeometryUtils;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

public final class GoldenPennant extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double strokeWidth, double size, double outset) {
		double halfSize = size / 2.0D;
		double length = size * 1.618033988749895D;
		GeneralPath fill = new GeneralPath();
		GeneralPath outline = new GeneralPath();
		Point2 origin = Point2.ZERO;
		Point2 upper = new Point2(-length, halfSize);
		Point2 lower = new Point2(-length, -halfSize);
		if (outset > 0.0D) {
			GraphicsUtils.appendArcTriangle(outline, origin, upper, lower, -outset);
			Rect2 stem = new Rect2(-length / 2.0D, -halfSize, 0.0D, halfSize);
			GraphicsUtils.appendRect(fill, stem, true);
		} else {
			// Each arcPoint call passes the corner being inset as its middle argument, with its
			// two neighbours on either side, in the same cyclic order for all three corners.
			Point2 innerOrigin = GeometryUtils.arcPoint(lower, origin, upper, strokeWidth);
			Point2 innerUpper = GeometryUtils.arcPoint(origin, upper, lower, strokeWidth);
			Point2 innerLower = GeometryUtils.arcPoint(upper, lower, origin, strokeWidth);
			double left = MathUtils.scaleUnit(0.5D, origin.x, innerOrigin.x);
			Rect2 stem = new Rect2(left, -halfSize, 0.0D, halfSize);
			GraphicsUtils.appendRect(fill, stem, true);
			// outer triangle, then back along the inset triangle
			GraphicsUtils.moveTo(outline, origin);
			GraphicsUtils.lineTo(outline, upper);
			GraphicsUtils.lineTo(outline, innerUpper);
			GraphicsUtils.lineTo(outline, innerOrigin);
			GraphicsUtils.lineTo(outline, innerLower);
			GraphicsUtils.lineTo(outline, lower);
			outline.closePath();
		}

		return new ShapePaths(fill, outline);
	}
}
