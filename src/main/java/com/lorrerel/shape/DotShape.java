package com.lorrerel.shape;

/**
 * This shape is a small dot, half the size of the circle shape, touching the origin.
 * 
 */
public final class DotShape extends ShapeType // dot
{
	private static final CircleShape CIRCLE = new CircleShape();

	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		// Halving the scale halves the circle; gap and border pass through unchanged.
		return CIRCLE.buildPaths(gap, scale / 2.0, border);
	}
}
