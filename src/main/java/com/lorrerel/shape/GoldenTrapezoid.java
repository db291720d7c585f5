/*
 * Builds paths for a four-cornered marker: the origin, two corners at (-length/2, ±size/2) and a
 * tip at (-length, 0), where length is size times the golden ratio. The stem's left edge comes
 * from the tip and its arcPoint inset. The outline is either the polygon grown by outset, or the
 * polygon plus an arc polygon at strokeWidth with the last flag false.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.MathUtils;
import com.lorrerel.app.GeometryUtils;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.PointList;
import unnamed.Rect2;

public final class GoldenTrapezoid extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double strokeWidth, double size, double outset) {
		double halfSize = size / 2.0D;
		double length = size * 1.618033988749895D;
		double halfLength = length / 2.0D;
		GeneralPath fill = new GeneralPath();
		GeneralPath outline = new GeneralPath();
		Point2 origin = Point2.ZERO;
		// For size 10 the corners are (0, 0), (-8.09, 5), (-16.18, 0) and (-8.09, -5).
		Point2 upper = new Point2(-halfLength, halfSize);
		Point2 tip = new Point2(-length, 0.0D);
		Point2 lower = new Point2(-halfLength, -halfSize);
		double left = MathUtils.scaleUnit(0.5D, GeometryUtils.arcPoint(upper, tip, lower, strokeWidth).x, tip.x);
		Rect2 stem = new Rect2(left, -halfSize, 0.0D, halfSize);
		GraphicsUtils.appendRect(fill, stem, true);
		// Both polygon calls rely on this order: origin, upper, tip, lower walks once around the
		// outline.
		PointList corners = new PointList(4);
		corners.add(origin);
		corners.add(upper);
		corners.add(tip);
		corners.add(lower);
		if (outset > 0.0D) {
			GraphicsUtils.appendArcPolygon(outline, corners, -outset);
		} else {
			GraphicsUtils.appendPolygon(outline, corners);
			GraphicsUtils.appendArcPolygon(outline, corners, strokeWidth, false);
		}

		return new ShapePaths(fill, outline);
	}
}
