/*
 * Builds a six-point outline polygon from a triangle with its tip at the origin and its base at
 * -scale times 1.618, with corner points taken from arcPoint using gap. The fill rectangle's left
 * edge depends on whether a border is given.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.MathUtils;
import com.lorrerel.app.GeometryUtils;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.PointList;
import unnamed.Rect2;

/**
 * This shape is a house pentagon shape.
 * 
 */
public final class HouseShape extends ShapeType // house pentagon
{
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		double y = scale * 1.618033988749895;
		GeneralPath gobg = new GeneralPath();
		GeneralPath goln = new GeneralPath();
		Point2 p0, p9, p8, p7, p7r, p6;
		p0 = Point2.ZERO;
		p9 = new Point2(-y, x);
		p8 = new Point2(-y, -x);
		p7 = GeometryUtils.arcPoint(p8, p0, p9, gap);
		p6 = GeometryUtils.arcPoint(p0, p9, p8, gap);
		p7r = GeometryUtils.arcPoint(p9, p8, p0, gap);
		// p60 and p7opt both sit at y = gap/2, so the polygon runs from the origin to that height,
		// across to p7's x, then through p7, p7r and p8.
		Point2 p60 = new Point2(0.0, gap / 2.0);
		Point2 p7opt = new Point2(p7.x, gap / 2.0);
		PointList list = new PointList(6);
		list.add(p0);
		list.add(p60);
		list.add(p7opt);
		list.add(p7);
		list.add(p7r);
		list.add(p8);
		if (border > 0.0) {
			Rect2 rect = new Rect2(-y / 2.0, -x, 0.0, 0.0);
			GraphicsUtils.appendRect(gobg, rect, true);
			GraphicsUtils.appendArcPolygon(goln, list, -border);
		} else {
			double subx = MathUtils.scaleUnit(0.5, p0.x, p7.x);
			Rect2 rect = new Rect2(subx, -x, 0.0, 0.0);
			GraphicsUtils.appendRect(gobg, rect, true);
			GraphicsUtils.appendPolygon(goln, list);
		}
		return new ShapePaths(gobg, goln);
	}
}
