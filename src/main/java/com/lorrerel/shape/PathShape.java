/*
 * Line shape whose geometry is a list of cubic Bezier segments. Hit testing works per segment
 * within a 6-unit tolerance. The stroke and inner outlines come from stroking the joined path,
 * after which head and tail shape types add to the outline at the ends. interpolate morphs segment
 * by segment and aligns the ends of the paths when their lengths differ; cloneWithText and
 * cloneTransparent give their copies fresh lists of placeholder segments.
 */
package com.lorrerel.shape;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.Collection;

import com.lorrerel.Marker;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.BezierPath;
import unnamed.CubicBezier;
import unnamed.Point2;
import unnamed.Rect2;

public class PathShape extends LineShape {
	/**
	 * Mutable list of CubicBezier entries; interpolate overwrites them in place.
	 */
	protected BezierPath segments;

	public PathShape(Marker drawing, BezierPath segments) {
		super(drawing);
		this.segments = segments;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy's segments are cleared so it never shares the original's list; cloneWithText
		// and cloneTransparent then give it a new one.
		PathShape shape = (PathShape) super.clone();
		shape.segments = null;
		return shape;
	}

	private CubicBezier getSegment(int i) {
		return (CubicBezier) segments.get(i);
	}

	public final BezierPath getSegments() {
		return segments;
	}

	@Override
	protected Rect2 computeBaseRect() {
		return segments.bounds();
	}

	@Override
	public final Point2 headPoint() {
		return getSegment(segments.size() - 1).end;
	}

	@Override
	public final Point2 tailPoint() {
		return getSegment(0).start;
	}

	public final Point2 getClosingPoint() {
		return segments.closestPoint();
	}

	@Override
	public final boolean containsPoint(Point2 p) {
		// Each segment's bounds, grown by 6, act as a cheap filter before the exact distance
		// check; the first segment within 6 returns true.
		for (int i = 0, size = segments.size(); i < size; i++) {
			CubicBezier s = getSegment(i);
			if (s.bounds().inset(-6.0).containsPoint(p)) {
				if (s.distanceTo(p) <= 6.0) return true;
			}
		}
		return false;
	}

	@Override
	public final double distanceTo(Point2 p) {
		// An empty path returns infinity.
		double d = Double.POSITIVE_INFINITY;
		for (int i = 0, len = segments.size(); i < len; i++) {
			CubicBezier s = getSegment(i);
			d = Math.min(d, s.distanceTo(p));
		}
		return d;
	}

	@Override
	public final boolean containsRect(Rect2 r) {
		for (int i = 0, len = segments.size(); i < len; i++) {
			CubicBezier s = getSegment(i);
			if (s.bounds().intersects(r)) {
				// Samples t = 0, 0.02, ... 0.98 on each segment whose bounds meet the rect. t = 1
				// is never sampled, so a point only counts if some sample lands inside.
				int inc = 50;
				for (int j = 0; j < inc; j++) {
					double t = (double) j / (double) inc;
					Point2 p = s.pointAt(t);
					if (r.containsPoint(p)) return true;
				}
			}
		}

		return false;
	}

	@Override
	public void interpolate(AbstractShape source, AbstractShape target, double scale) {
		super.interpolate(source, target, scale);

		PathShape sourceShape = (PathShape) source;
		PathShape targetShape = (PathShape) target;

		BezierPath sourceSegments = sourceShape.segments;
		int sourceSegmentsSize = sourceSegments.size();

		BezierPath targetSegments = targetShape.segments;
		int targetSegmentsSize = targetSegments.size();

		// This path's own length drives the loop, and the offsets align the ends of the paths.
		// With a source of 3 and this path at 5, sourceOffset starts at -2, so entries 0 and 1 use
		// a collapsed segment and entries 2 to 4 use source 0 to 2.
		int size = this.segments.size();

		int sourceOffset = sourceSegmentsSize - size;
		int targetOffset = targetSegmentsSize - size;

		CubicBezier sourceSegment = null;
		CubicBezier targetSegment = null;

		for (int i = 0; i < size; i++) {
			// Missing leading segments collapse to the first segment's start point
			if (sourceOffset < 0) {
				// The collapsed segment is built once and reused while the offset stays negative.
				if (sourceSegment == null) {
					CubicBezier s = (CubicBezier) sourceSegments.get(0);
					sourceSegment = new CubicBezier(s.start);
				}
			} else {
				sourceSegment = (CubicBezier) sourceSegments.get(sourceOffset);
			}

			if (targetOffset < 0) {
				if (targetSegment == null) {
					CubicBezier t = (CubicBezier) targetSegments.get(0);
					targetSegment = new CubicBezier(t.start);
				}
			} else {
				targetSegment = (CubicBezier) targetSegments.get(targetOffset);
			}

			CubicBezier newSegment = sourceSegment.interpolate(targetSegment, scale);

			this.segments.set(i, newSegment);

			sourceOffset++;
			targetOffset++;
		}

		// Entries were replaced in place, so all caches must be dropped.
		invalidate(true);
	}

	@Override
	public final AbstractShape cloneWithText(AbstractShape reference) {
		PathShape shape = (PathShape) super.cloneWithText(reference);
		// The copy gets ZERO entries for the longer of the two paths, so a later interpolate into
		// it can cover either length.
		int maxSegments = Math.max(segments.size(), ((PathShape) reference).segments.size());
		shape.segments = new BezierPath(maxSegments);
		for (int i = 0; i < maxSegments; i++)
			shape.segments.add(CubicBezier.ZERO);
		return shape;
	}

	@Override
	public final AbstractShape cloneTransparent(Point2 location) {
		PathShape shape = (PathShape) super.cloneTransparent(location);
		// Every entry is one shared zero-length segment at location.
		int maxSegments = segments.size();
		shape.segments = new BezierPath(maxSegments);
		CubicBezier zeroSegment = new CubicBezier(location);
		for (int i = 0; i < maxSegments; i++)
			shape.segments.add(zeroSegment);
		return shape;
	}

	@SuppressWarnings("unchecked")
	private Area buildArea(double expand) {
		double strokeWidth = getStrokeWidth();
		// Width covers the stroke plus expand on both sides: stroke 2 with expand 4 gives 10.
		double width = strokeWidth + (expand * 2.0);

		boolean first = true;
		Point2 lastPoint = null;

		final GeneralPath path = new GeneralPath();

		for (CubicBezier seg : (Collection<CubicBezier>) segments) {
			if (first) {
				GraphicsUtils.moveTo(path, seg.start);
				first = false;
				lastPoint = seg.start;
			}
			if (seg.isPoint()) {
				// A point-like segment adds a line only if its end is at least 0.01 from the last
				// emitted point (squared distance 0.0001), so repeated points add nothing.
				if (lastPoint.distanceSquaredTo(seg.end) >= 0.0001) {
					GraphicsUtils.lineTo(path, seg.end);
					lastPoint = seg.end;
				}
			} else if (seg.isStraight()) {
				GraphicsUtils.lineTo(path, seg.end);
				lastPoint = seg.end;
			} else {
				GraphicsUtils.curveTo(path, seg.control1, seg.control2, seg.end);
				lastPoint = seg.end;
			}
		}

		// Butt caps and bevel joins; head and tail types then add to the outline at the ends.
		BasicStroke stroke = new BasicStroke((float) width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

		Shape strokeShape = stroke.createStrokedShape(path);

		Area area = new Area(strokeShape);

		ShapeType tailType = getTailType();
		if (tailType != null) {
			CubicBezier seg = getSegment(0);
			// The reversed first segment's direction at its end points backward out of the path
			// start, giving the tail's angle.
			double angle = seg.reversed().derivativeAt(1.0).angle();
			tailType.applyOutline(area, seg.start, angle, strokeWidth, expand);
		}
		ShapeType headType = getHeadType();
		if (headType != null) {
			CubicBezier seg = getSegment(segments.size() - 1);
			double angle = seg.derivativeAt(1.0).angle();
			headType.applyOutline(area, seg.end, angle, strokeWidth, expand);
		}
		return area;
	}

	@Override
	public final Shape createStrokeShape() {
		return buildArea(0.0);
	}

	@Override
	public final Shape createInnerShape() {
		// The inner outline is the stroke outline widened by the shadow blur on each side.
		return buildArea(getShadowBlur());
	}

	@Override
	public final void paint(Graphics2D g, boolean clipOnly) {
		super.paint(g, clipOnly);
	}
}
