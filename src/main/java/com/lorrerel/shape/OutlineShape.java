/*
 * Rounded-rectangle variant of RectShape. Each outline uses its rect grown by half a unit per
 * side, with a corner diameter that adds the stroke width, and then also the shadow blur, to the
 * radius; radius 3, stroke 1 and blur 4 give diameters 6, 8 and 16.
 */
package com.lorrerel.shape;

import java.awt.Shape;

import com.lorrerel.Marker;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2;

public class OutlineShape extends RectShape {
	private double radius = 0.0;

	public OutlineShape(Marker drawing, Rect2 rect, double radius) {
		super(drawing, rect);
		this.radius = radius;
	}

	@Override
	public final Shape createBaseShape() {
		double d = radius * 2.0;
		Rect2 r = getBaseRect().inset(-0.5);
		return GraphicsUtils.roundRect(r, d);
	}

	@Override
	public final Shape createStrokeShape() {
		double d = (radius + getStrokeWidth()) * 2.0;
		Rect2 r = getStrokeRect().inset(-0.5);
		return GraphicsUtils.roundRect(r, d);
	}

	@Override
	public final Shape createInnerShape() {
		double d = (radius + getStrokeWidth() + getShadowBlur()) * 2.0;
		Rect2 r = getInnerRect().inset(-0.5);
		return GraphicsUtils.roundRect(r, d);
	}
}
