/*
 * Builds paths for a triangular end marker with its apex at the origin and a base, size tall, at x
 * = -length, where length is size times the golden ratio; the fill is a stem over the half of the
 * length nearest the origin.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

public final class GoldenBracket extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double strokeWidth, double size, double outset) {
		double halfSize = size / 2.0D;
		double length = size * 1.618033988749895D;
		GeneralPath fill = new GeneralPath();
		GeneralPath outline = new GeneralPath();
		Point2 origin = Point2.ZERO;
		Point2 upper = new Point2(-length, halfSize);
		Point2 lower = new Point2(-length, -halfSize);
		Rect2 stem = new Rect2(-length / 2.0D, -halfSize, 0.0D, halfSize);
		GraphicsUtils.appendRect(fill, stem, true);
		// A positive outset swaps the plain triangle for appendArcTriangle at -outset; otherwise
		// the outline is the solid triangle, with no inner cut-out.
		if (outset > 0.0D) {
			GraphicsUtils.appendArcTriangle(outline, origin, upper, lower, -outset);
		} else {
			GraphicsUtils.appendTriangle(outline, origin, upper, lower);
		}

		return new ShapePaths(fill, outline);
	}
}
