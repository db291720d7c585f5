package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

/**
 * This shape is a small dot, half the size of the circle shape, touching the origin.
 * 
 */
public final class DotShape extends ShapeType // dot
{
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		final double radius = scale / 4.0;
		final GeneralPath gobg = new GeneralPath();
		final GeneralPath goln = new GeneralPath();
		// As for the circle, the background spans the right half of the dot.
		Rect2 rect = new Rect2(-radius, -radius, 0.0, radius);
		GraphicsUtils.appendRect(gobg, rect, true);
		Point2 center = new Point2(-radius, 0);
		GraphicsUtils.appendCircle(goln, center, radius + border, true);
		return new ShapePaths(gobg, goln);
	}
}
