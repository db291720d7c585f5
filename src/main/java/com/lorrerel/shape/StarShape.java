/*
 * Builds a triangle with its apex at -scale times 1.618 and its base on the y axis. With a
 * positive border only a rounded triangle outline is made and the fill path stays empty; otherwise
 * arcPoint-derived points give a six-point outline and a fill rectangle is added.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.app.GeometryUtils;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

/**
 * A star-like shape drawn over a rectangular background.
 * 
 */
public final class StarShape extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		double y = scale * 1.618033988749895;
		GeneralPath gobg = new GeneralPath();
		GeneralPath goln = new GeneralPath();
		Point2 op2 = new Point2(0.0, -x);
		Point2 op4 = new Point2(0.0, x);
		Point2 op6 = new Point2(-y, 0.0);
		Point2 pr, pl, pm;
		if (border > 0.0) {
			GraphicsUtils.appendArcTriangle(goln, op2, op4, op6, -border);
		} else {
			pr = GeometryUtils.arcPoint(op6, op2, op4, gap);
			pl = GeometryUtils.arcPoint(op2, op4, op6, gap);
			pm = GeometryUtils.arcPoint(op4, op6, op2, gap);
			// The rectangle's first argument is half of pr.x, so its left edge moves with gap
			// through arcPoint.
			Rect2 rect = new Rect2(pr.x / 2.0, -x, 0.0, x);
			GraphicsUtils.appendRect(gobg, rect, true);
			GraphicsUtils.moveTo(goln, op2);
			GraphicsUtils.lineTo(goln, pr);
			GraphicsUtils.lineTo(goln, pm);
			GraphicsUtils.lineTo(goln, pl);
			GraphicsUtils.lineTo(goln, op4);
			GraphicsUtils.lineTo(goln, op6);
			goln.closePath();
		}
		return new ShapePaths(gobg, goln);
	}
}
