/*
 * Builds a triangle outline with its tip at the origin and its base at -scale times 1.618, plus a
 * fill rectangle whose left edge is gap/2 right of the base.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;

/**
 * On the left side, represents up to a negative 1.618 ratio.
 * 
 */
public final class TrapezoidShape extends ShapeType {
	@Override
	public final ShapePaths buildPaths(double gap, double scale, double border) {
		double x = scale / 2.0;
		double y = scale * 1.618033988749895;
		GeneralPath gobg = new GeneralPath();
		GeneralPath goln = new GeneralPath();
		Rect2 rect = new Rect2(-y + gap / 2.0, -x, 0.0, x);
		GraphicsUtils.appendRect(gobg, rect, true);
		Point2 op0 = Point2.ZERO;
		Point2 op9 = new Point2(-y, x);
		Point2 op8 = new Point2(-y, -x);
		if (border > 0.0) {
			GraphicsUtils.appendArcTriangle(goln, op0, op9, op8, -border);
		} else {
			// Without a border, both the plain triangle and an appendArcTriangle pass taking gap
			// and false go into the same outline path.
			GraphicsUtils.appendTriangle(goln, op0, op9, op8);
			GraphicsUtils.appendArcTriangle(goln, op0, op9, op8, gap, false);
		}
		return new ShapePaths(gobg, goln);
	}
}
