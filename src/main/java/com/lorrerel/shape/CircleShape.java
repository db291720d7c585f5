/*
 * Builds a fill rectangle and an outline circle centred half a scale left of the origin, with the
 * border added to the circle's radius.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

/**
 * This shape is a semi circle.
 * 
 */
public final class CircleShape extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		final double radius = scale / 2.0;
		final GeneralPath gobg = new GeneralPath();
		final GeneralPath goln = new GeneralPath();
		// With scale 10, radius is 5, the circle centre is (-5, 0), and the rectangle arguments
		// are -5, -5, 0, 5.
		Rect2 rect = new Rect2(-radius, -radius, 0.0, radius);
		GraphicsUtils.appendRect(gobg, rect, true);
		Point2 center = new Point2(-radius, 0);
		GraphicsUtils.appendCircle(goln, center, radius + border, true);
		return new ShapePaths(gobg, goln);
	}
}
