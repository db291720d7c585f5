/*
 * Plain rectangle variant of RectShape whose base, stroke and inner outlines match their rects
 * exactly, without the half-unit growth used by the ellipse and rounded variants.
 */
package com.lorrerel.shape;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import com.lorrerel.Marker;
import unnamed.Rect2;

public class RectangleShape extends RectShape {
	public RectangleShape(Marker drawing, Rect2 rect) {
		super(drawing, rect);
	}

	@Override
	public final Shape createBaseShape() {
		Rect2 r = getBaseRect();
		return new Rectangle2D.Double(r.origin.x, r.origin.y, r.size.dx, r.size.dy);
	}

	@Override
	public final Shape createStrokeShape() {
		Rect2 r = getStrokeRect();
		return new Rectangle2D.Double(r.origin.x, r.origin.y, r.size.dx, r.size.dy);
	}

	@Override
	public final Shape createInnerShape() {
		Rect2 r = getInnerRect();
		return new Rectangle2D.Double(r.origin.x, r.origin.y, r.size.dx, r.size.dy);
	}
}
