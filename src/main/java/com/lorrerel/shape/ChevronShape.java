package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.PointList;

/**
 * This shape is a chevron: an arrowhead with its tip at the origin, pointing right, and a notch cut
 * into its back.
 * 
 */
public final class ChevronShape extends ShapeType // chevron
{
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		// The golden ratio: the chevron is about 1.618 scales long and one scale wide. Scale 10
		// gives wings at (-16.18, ±5) and the notch at (-11.18, 0).
		double y = scale * 1.618033988749895;
		GeneralPath goln = new GeneralPath();
		// The wings end at (-y, ±x); the notch between them reaches forward to (-y + x, 0).
		PointList list = new PointList(4);
		list.add(Point2.ZERO);
		list.add(new Point2(-y, x));
		list.add(new Point2(-y + x, 0.0));
		list.add(new Point2(-y, -x));
		if (border > 0.0)
			GraphicsUtils.appendArcPolygon(goln, list, -border);
		else
			GraphicsUtils.appendPolygon(goln, list);
		return new ShapePaths(null, goln);
	}
}
