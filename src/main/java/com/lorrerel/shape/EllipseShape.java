/*
 * Ellipse variant of RectShape: the base, stroke and inner outlines are ellipses filling their
 * matching rects after each rect is grown by half a unit per side, so a 10x10 base rect yields an
 * 11x11 ellipse.
 */
package com.lorrerel.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import com.lorrerel.Marker;
import unnamed.Rect2;

public class EllipseShape extends RectShape {
	public EllipseShape(Marker drawing, Rect2 rect) {
		super(drawing, rect);
	}

	@Override
	public final Shape createBaseShape() {
		Rect2 r = getBaseRect().inset(-0.5);
		return new Ellipse2D.Double(r.origin.x, r.origin.y, r.size.dx, r.size.dy);
	}

	@Override
	public final Shape createStrokeShape() {
		Rect2 r = getStrokeRect().inset(-0.5);
		return new Ellipse2D.Double(r.origin.x, r.origin.y, r.size.dx, r.size.dy);
	}

	@Override
	public final Shape createInnerShape() {
		Rect2 r = getInnerRect().inset(-0.5);
		return new Ellipse2D.Double(r.origin.x, r.origin.y, r.size.dx, r.size.dy);
	}
}
