/*
 * Builds a four-point outline polygon and a fill rectangle; a positive border sends the polygon
 * through appendArcPolygon with the negated border, otherwise the plain polygon is appended.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.PointList;
import unnamed.Rect2;

/**
 * This shape is a diamond.
 * 
 */
public final class DiamondShape extends ShapeType // diamond
{
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		double y = scale * 1.618033988749895;
		double z = y / 2.0;
		GeneralPath gobg = new GeneralPath();
		GeneralPath goln = new GeneralPath();
		Rect2 rect = new Rect2(-y / 2.0, -x, 0.0, x);
		GraphicsUtils.appendRect(gobg, rect, true);
		Point2 p0, p9, p8, p7;
		p0 = Point2.ZERO;
		// With scale 10, x is 5, y is about 16.18 and z about 8.09, giving points (0,0),
		// (-8.09,5), (-16.18,0) and (-8.09,-5).
		p9 = new Point2(-z, x);
		p8 = new Point2(-y, 0.0);
		p7 = new Point2(-z, -x);
		PointList list = new PointList(4);
		list.add(p0);
		list.add(p9);
		list.add(p8);
		list.add(p7);
		if (border > 0)
			GraphicsUtils.appendArcPolygon(goln, list, -border);
		else
			GraphicsUtils.appendPolygon(goln, list);
		return new ShapePaths(gobg, goln);
	}
}
