/*
 * A line shape whose geometry is a single Line2 segment; its distance, bounds, end points and
 * stroked area all come from that segment. During a morph, interpolate blends the segments of the
 * two end shapes, and a transparent clone collapses to a zero-length segment at the given point.
 * buildArea strokes the segment and lets the tail and head ShapeTypes add their outlines at each
 * end; the stroke shape and the inner shape differ only in how much they grow.
 */
package com.lorrerel.shape;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Area;

import com.lorrerel.Marker;
import com.lorrerel.app.GeometryUtils;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Line2;

public final class TransformedShape extends LineShape {
	private Line2 transform;

	public TransformedShape(Marker marker, Line2 transform) {
		super(null);
		this.transform = transform;
	}

	/**
	 * Every change after construction goes through this method so that invalidate(true) runs;
	 * assigning the field directly would skip that step.
	 */
	private void setTransform(Line2 transform) {
		this.transform = transform;
		invalidate(true);
	}

	@Override
	public final double distanceTo(Point2 point) {
		return this.transform.distanceFrom(point);
	}

	@Override
	protected final Rect2 computeBaseRect() {
		return this.transform.bounds();
	}

	@Override
	public final Point2 headPoint() {
		return this.transform.start;
	}

	@Override
	public final Point2 tailPoint() {
		return this.transform.end;
	}

	@Override
	public final void interpolate(AbstractShape from, AbstractShape to, double fraction) {
		super.interpolate(from, to, fraction);
		TransformedShape fromShape = (TransformedShape) from;
		TransformedShape toShape = (TransformedShape) to;
		Line2 fromTransform = fromShape.transform;
		Line2 toTransform = toShape.transform;
		// Equal segments leave the field and cached state untouched; otherwise the blend at
		// fraction replaces it. Both arguments must be TransformedShape instances, or the casts
		// throw ClassCastException.
		if (!fromTransform.equals(toTransform)) {
			this.setTransform(fromTransform.interpolate(toTransform, fraction));
		}

	}

	@Override
	public final boolean containsRect(Rect2 rect) {
		return super.containsRect(rect);
	}

	@Override
	public final AbstractShape cloneTransparent(Point2 point) {
		TransformedShape clone = (TransformedShape) super.cloneTransparent(point);
		// A zero-length segment at point lets interpolate grow the shape out of that point, or
		// shrink it into it.
		clone.setTransform(new Line2(point, point));
		return clone;
	}

	/**
	 * Grow widens the stroke by the given amount on each side; grow 2 with stroke 3 gives width 7.
	 * The stroke uses butt caps and bevel joins.
	 */
	private Area buildArea(double grow) {
		double strokeWidth = this.getStrokeWidth();
		double width = strokeWidth + grow * 2.0D;
		BasicStroke stroke = new BasicStroke((float) width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		Area area = new Area(stroke.createStrokedShape(this.transform.toLine2D()));
		ShapeType tailType = this.getTailType();
		if (tailType != null) {
			// The tail sits at the segment start and faces against the segment (angle + π,
			// normalized), while the head sits at the end and follows the segment angle. Both
			// receive the base stroke width and the grow amount separately from the widened
			// stroke.
			tailType.applyOutline(area, this.transform.start, GeometryUtils.normalizeAngle(this.transform.angle() + Math.PI), strokeWidth, grow);
		}

		ShapeType headType = this.getHeadType();
		if (headType != null) {
			headType.applyOutline(area, this.transform.end, this.transform.angle(), strokeWidth, grow);
		}

		return area;
	}

	@Override
	public final Shape createStrokeShape() {
		return this.buildArea(0.0D);
	}

	@Override
	public final Shape createInnerShape() {
		// Grows by the shadow blur on each side: a stroke of 3 with a blur of 4 gives width 11.
		return this.buildArea(this.getShadowBlur());
	}
}
