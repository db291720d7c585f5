package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;

/**
 * This shape is a triangle of varying size, with the base oriented to the left, and the point toward the right.
 * 
 */
public final class TriangleShape extends ShapeType // wedge; triangle
{
	/**
	 * Construct a <code>ShapePaths</code> object for this shape type. The <code>fill</code> path of the returned <code>ShapePaths</code> object will be null.
	 * 
	 * @param gap
	 *          Not used by this shape; it is here to maintain a consistent flow across all the different shapes.
	 * @param scale
	 *          The size of this shape.
	 * @param border
	 *          The size of the line for the outline. If this is greater than 0, the corners are rounded by it.
	 * @return a <code>ShapePaths</code> object containing a single <code>GeneralPath</code> object representing the shape, in the
	 *         outline field.
	 */
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		double y = scale * 1.618033988749895;
		GeneralPath goln = new GeneralPath();
		// The points form a triangle with its tip at (-y, 0) and a base of height scale at x = 0.
		Point2 p9 = new Point2(-y, 0.0);
		Point2 p6 = new Point2(0.0, -x);
		Point2 pr = new Point2(0.0, x);
		// A positive border gives rounded corners with an offset of -border; otherwise a plain
		// polyline is drawn.
		if (border > 0.0) {
			GraphicsUtils.appendArcTriangle(goln, p9, p6, pr, -border);
		} else {
			GraphicsUtils.appendTriangle(goln, p9, p6, pr);
		}
		return new ShapePaths(null, goln);
	}
}
