package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.PointList;

/**
 * This shape is an upright cross (a plus sign) as wide and as high as the scale, ending at the
 * origin.
 * 
 */
public final class CrossShape extends ShapeType // cross
{
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		// Half the thickness of each arm.
		double t = scale / 8.0;
		// The centre sits half a scale left of the origin, so the right arm ends at the origin.
		// Scale 8: centre -4, arms 2 thick, spanning -8 to 0 across and -4 to 4 up and down.
		double cx = -x;
		GeneralPath goln = new GeneralPath();
		// Twelve corners, clockwise from the top of the upper arm.
		PointList list = new PointList(12);
		list.add(new Point2(cx - t, -x));
		list.add(new Point2(cx + t, -x));
		list.add(new Point2(cx + t, -t));
		list.add(new Point2(0.0, -t));
		list.add(new Point2(0.0, t));
		list.add(new Point2(cx + t, t));
		list.add(new Point2(cx + t, x));
		list.add(new Point2(cx - t, x));
		list.add(new Point2(cx - t, t));
		list.add(new Point2(-scale, t));
		list.add(new Point2(-scale, -t));
		list.add(new Point2(cx - t, -t));
		if (border > 0.0)
			GraphicsUtils.appendArcPolygon(goln, list, -border);
		else
			GraphicsUtils.appendPolygon(goln, list);
		return new ShapePaths(null, goln);
	}
}
