package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;

/**
 * This shape represents a flag with equal sides to both top and bottom of the flag point.
 * 
 */
public final class FlagShape extends ShapeType // flag
{
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		double y = scale * 1.618033988749895;
		GeneralPath goln = new GeneralPath();
		Point2 p9 = new Point2(-y, 0.0);
		Point2 p6 = new Point2(0.0, -x);
		Point2 pr = new Point2(0.0, x);
		// The circle's center is placed one radius past the tip, moved back by gap/2. For scale 10
		// and gap 2, x = 5 and the center is at about -20.18.
		Point2 ps = new Point2(-y - x + gap / 2.0, 0.0);
		if (border > 0.0) {
			GraphicsUtils.appendArcTriangle(goln, p9, p6, pr, -border);
			// With a border, the circle radius grows by border to match the rounded triangle.
			GraphicsUtils.appendCircle(goln, ps, x + border, true);
		} else {
			GraphicsUtils.appendTriangle(goln, p9, p6, pr);
			GraphicsUtils.appendCircle(goln, ps, x, true);
		}
		return new ShapePaths(null, goln);
	}
}
