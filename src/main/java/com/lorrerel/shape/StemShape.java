package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2;

/**
 * This shape is a stem: a thin bar across the line, as high as the scale, ending at the origin.
 * 
 */
public final class StemShape extends ShapeType // stem
{
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		GeneralPath gp = new GeneralPath();
		// The bar is a fifth of the scale thick and one scale high; scale 10 gives 2 by 10.
		Rect2 rect = new Rect2(-scale / 5.0, -x, 0.0, x);
		if (border > 0.0)
			GraphicsUtils.appendRect(gp, rect.inset(-border), true);
		else
			GraphicsUtils.appendRect(gp, rect, true);
		return new ShapePaths(null, gp);
	}
}
