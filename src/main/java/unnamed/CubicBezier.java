/*
 * A cubic curve held as four immutable points, evaluated in Bernstein form by pointAt, with its
 * unit direction given by derivativeAt. distanceTo, closestPointTo and paramOf all stand in for
 * the curve with 30 straight chords between samples at t = i/30 and measure against those chords
 * through Line2. unitTangentAt and intersectNormalAt instead use one short chord, 1/30 of the
 * parameter range wide, centered on u. BezierPath calls paramOf, then intersectNormalAt and
 * unitTangentAt with the parameter it returns.
 */
package unnamed;

import com.lorrerel.MathUtils;

import java.util.Objects;

public final class CubicBezier
{
	public final Point2 start, control1, control2, end;
	/**
	 * A degenerate curve with all four points at the origin.
	 */
	public static final CubicBezier ZERO = new CubicBezier(Point2.ZERO);
	private static final Vector2D UNIT_X = new Vector2D(1, 0);

	public CubicBezier(Point2 start, Point2 control1, Point2 control2, Point2 end)
	{
		this.start = start;
		this.control1 = control1;
		this.control2 = control2;
		this.end = end;
	}

	public CubicBezier(Point2 point)
	{
		this(point, point, point, point);
	}

	public CubicBezier(Line2 line)
	{
		// The control points come from Line2.pointAt at 1/3 and 2/3 of the way from the line's
		// start to its end.
		this(line.start, line.pointAt(1d / 3d), line.pointAt(2d / 3d), line.end);
	}

	private CubicBezier(double startX, double startY, double control1X, double control1Y,
			double control2X, double control2Y, double endX, double endY)
	{
		start = new Point2(startX, startY);
		control1 = new Point2(control1X, control1Y);
		this.control2 = new Point2(control2X, control2Y);
		end = new Point2(endX, endY);
	}

	public final boolean isPoint()
	{
		Rect2 bounds = bounds();
		// Both extents must be under 0.0001, so a curve 0.00005 wide but 3 tall is not a point.
		return bounds.size.dx < 0.0001 && bounds.size.dy < 0.0001;
	}

	public final boolean isStraight()
	{
		Line2 line = new Line2(start, end);
		// Both control points must lie within 0.0001 of the line through start and end, as
		// measured by Line2.distanceTo.
		return line.distanceTo(control1) < 0.0001 && line.distanceTo(control2) < 0.0001;
	}

	public final Rect2 bounds()
	{
		// A box over start and end is joined by boundingUnion with a box over the two control
		// points; control points can sit beyond the drawn curve, so the box can be larger than the
		// curve itself.
		Rect2 rect = new Rect2(start, end);
		rect = rect.boundingUnion(new Rect2(control1, control2));
		return rect;
	}

	public final Point2 pointAt(double t)
	{
		// With u = t - 1, -(u*u*u) equals (1-t)^3 and u*3*t*(u*c1 - t*c2) expands to 3t(1-t)^2*c1
		// + 3t^2(1-t)*c2, giving the Bernstein weights; t = 0 yields start, t = 1 yields end, and
		// t outside 0..1 extends the same cubic past the ends.
		final double u = t - 1;
		return new Point2(
				-(u * u * u) * start.x + (u * 3 * t) * (u * control1.x - t * control2.x) + (t * t * t) * end.x,
				-(u * u * u) * start.y + (u * 3 * t) * (u * control1.y - t * control2.y) + (t * t * t) * end.y
		);
	}

	public final Vector2D derivativeAt(double t)
	{
		// the derivative is evaluated at parameter t
		final double u = t;
		final double uu = u * u;
		final double u2 = u * 2;

		// Expanded form of 3(1-t)^2(c1-s) + 6t(1-t)(c2-c1) + 3t^2(e-c2); the vector is then scaled
		// to unit length, so only the direction is returned.
		Vector2D delta = new Vector2D(
				3 * (-start.x + control1.x + u2 * (start.x - 2 * control1.x + control2.x) + uu * (-start.x + 3 * control1.x - 3 * control2.x + end.x)),
				3 * (-start.y + control1.y + u2 * (start.y - 2 * control1.y + control2.y) + uu * (-start.y + 3 * control1.y - 3 * control2.y + end.y))
		);
		if (delta.equals(Vector2D.ZERO))
		{
			// a zero derivative has no direction, so fall back to the x axis
			delta = UNIT_X;
		}
		else
		{
			delta = delta.normalized();
		}
		return delta;
	}

	public final CubicBezier interpolate(CubicBezier b, double w)
	{
		// MathUtils.scaleUnit blends each of the eight coordinates with weight w, pairing start
		// with start, control1 with control1 and so on.
		return new CubicBezier(
				MathUtils.scaleUnit(w, start.x, b.start.x),
				MathUtils.scaleUnit(w, start.y, b.start.y),
				MathUtils.scaleUnit(w, control1.x, b.control1.x),
				MathUtils.scaleUnit(w, control1.y, b.control1.y),
				MathUtils.scaleUnit(w, control2.x, b.control2.x),
				MathUtils.scaleUnit(w, control2.y, b.control2.y),
				MathUtils.scaleUnit(w, end.x, b.end.x),
				MathUtils.scaleUnit(w, end.y, b.end.y)
		);
	}

	public final double distanceTo(Point2 point)
	{
		final int segments = 30;
		double minDistance = Double.POSITIVE_INFINITY;
		Point2 prev = start;
		// Chords begin at t = 0 and step by 1/30, e.g. the first runs from start to
		// pointAt(0.0333); the minimum chord distance approximates the distance to the curve.
		for (int i = 1; i <= segments; ++i)
		{
			Point2 next = pointAt((1d / (double) segments) * (double) i);
			Line2 segment = new Line2(prev, next);
			double distance = segment.distanceFrom(point);
			minDistance = Math.min(minDistance, distance);
			prev = next;
		}
		return minDistance;
	}

	public final Point2 closestPointTo(Point2 point)
	{
		final int segments = 30;

		Point2 bestPoint = null;
		double bestDistance = Double.POSITIVE_INFINITY;

		Point2 prev = start;
		for (int i = 1; i <= segments; ++i)
		{
			Point2 next = pointAt((1d / (double) segments) * (double) i);
			Line2 segment = new Line2(prev, next);
			Point2 projectedPoint = segment.projectOnto(point, true);
			double distance = projectedPoint.distanceTo(point);
			// Strict comparison keeps the earliest chord on ties.
			if (distance < bestDistance)
			{
				bestPoint = projectedPoint;
				bestDistance = distance;
			}
			prev = next;
		}

		return bestPoint;
	}

	public final Vector2D unitTangentAt(double u)
	{
		final int segments = 30;
		// Samples 1/60 either side of u, e.g. u = 0.5 uses t = 29/60 and 31/60; at u = 0 or 1 one
		// sample falls outside 0..1, where pointAt extends the cubic.
		final double step = 0.5d / (double) segments;
		final Point2 p1 = pointAt(u - step);
		final Point2 p2 = pointAt(u + step);
		return new Vector2D(p2.x - p1.x, p2.y - p1.y).normalized();
	}

	public final Point2 intersectNormalAt(Point2 point, double u)
	{
		final int segments = 30;
		final double step = 0.5d / (double) segments;
		final Point2 p1 = pointAt(u - step);
		final Point2 p2 = pointAt(u + step);
		Line2 segment = new Line2(p1, p2);
		// The result lies on the short chord around u, not necessarily on the curve itself.
		return segment.projectOnto(point, true);
	}

	public final double paramOf(Point2 point)
	{
		final int segments = 30;

		double bestDistance = Double.POSITIVE_INFINITY;
		// Stays negative infinity only if no chord distance is below positive infinity.
		double bestParam = Double.NEGATIVE_INFINITY;

		Point2 prev = start;
		for (int i = 1; i <= segments; ++i)
		{
			// If chord 3, spanning t = 2/30 to 3/30, is closest, the result is 2.5/30 ≈ 0.0833;
			// results range from 1/60 to 59/60 and never reach 0 or 1.
			double param = (1d / (double) segments) * (double) i;
			Point2 next = pointAt(param);
			Line2 segment = new Line2(prev, next);
			Point2 projectedPoint = segment.projectOnto(point, true);
			double distance = projectedPoint.distanceTo(point);
			if (distance < bestDistance)
			{
				// the middle of the closest segment
				bestParam = param - (0.5d / (double) segments);
				bestDistance = distance;
			}
			prev = next;
		}

		return bestParam;
	}

	public final CubicBezier reversed()
	{
		// Swapping the order traces the same shape from end to start.
		return new CubicBezier(end, control2, control1, start);
	}

	@Override
	public final String toString()
	{
		return "Bezier2(" + start + ", " + control1 + ", " + control2 + ", " + end + ")";
	}

	@Override
	public final int hashCode()
	{
		return Objects.hash(start, control1, control2, end);
	}

	/**
	 * hashCode combines the same four points, so equal curves hash alike.
	 */
	@Override
	public final boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof CubicBezier))
		{
			return false;
		}

		CubicBezier r = (CubicBezier) o;
		return start.equals(r.start) && control1.equals(r.control1) && control2.equals(r.control2) &&
				end.equals(r.end);
	}
}
