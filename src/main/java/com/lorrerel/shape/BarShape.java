/*
 * Builds the path for a bar end: one rectangle and no fill path, so applyOutline only adds it to
 * the outline area.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2;

/**
 * This shape represents flush to the right.
 * 
 */
public final class BarShape extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		GeneralPath gp = new GeneralPath();
		// With scale 10, x is 5 and the rectangle arguments are -10, -5, 0, 5.
		Rect2 rect = new Rect2(-scale, -x, 0.0, x);
		if (border > 0.0)
			GraphicsUtils.appendRect(gp, rect.inset(-border), true);
		else
			GraphicsUtils.appendRect(gp, rect, true);
		return new ShapePaths(null, gp);
	}
}
