/*
 * Represents a segment between two Point2 end points fixed at construction, with geometry queries
 * on it. pointAt and interpolate both work coordinate by coordinate through MathUtils.scaleUnit.
 * midpoint and offsetNormal build on pointAt, and both distance methods build on projectOnto.
 */
package unnamed;

import java.awt.geom.Line2D;

import com.lorrerel.MathUtils;

public final class Line2
{
	public final Point2 start, end;

	static
	{
		new Line2(Point2.ZERO, Point2.ZERO);
	}

	public Line2(Point2 start, Point2 end)
	{
		this.start = start;
		this.end = end;
	}

	private Line2(double start_x, double start_y, double end_x, double end_y)
	{
		this(new Point2(start_x, start_y), new Point2(end_x, end_y));
	}

	public final Line2D.Double toLine2D()
	{
		return new Line2D.Double(start.x, start.y, end.x, end.y);
	}

	public final double angle()
	{
		// The result is in radians, in the range (-π, π], measured from the positive x axis;
		// offsetNormal adds a quarter turn to it.
		return Math.atan2(end.y - start.y, end.x - start.x);
	}

	public final Rect2 bounds()
	{
		return new Rect2(start, end);
	}

	public final Point2 pointAt(double t)
	{
		return new Point2(MathUtils.scaleUnit(t, start.x, end.x), MathUtils.scaleUnit(t, start.y, end.y));
	}

	public final Point2 midpoint()
	{
		return pointAt(0.5);
	}

	public final Point2 offsetNormal(double length, double linewidth)
	{
		final double normal_angle = angle() + (Math.PI / 2d);
		final Point2 middle = pointAt(0.5);
		final double x1 = middle.x + Math.cos(normal_angle) * linewidth;
		final double y1 = middle.y + Math.sin(normal_angle) * linewidth;
		return new Point2(x1, y1);
	}

	public final Line2 interpolate(Line2 line, double t)
	{
		return new Line2(
			MathUtils.scaleUnit(t, start.x, line.start.x),
			MathUtils.scaleUnit(t, start.y, line.start.y),
			MathUtils.scaleUnit(t, end.x, line.end.x),
			MathUtils.scaleUnit(t, end.y, line.end.y)
		);
	}

	// projection of the point onto the segment, clamped to its end points
	public final Point2 projectOnto(Point2 point, boolean clampToSegment)
	{
		Vector2D a = end.vectorFrom(start);
		Vector2D b = point.vectorFrom(start);
		double d = b.dot(a);
		// This also covers a zero-length segment, where a is zero so d is 0; that return comes
		// before the division below.
		if (d <= 0) return start;
		double dd = a.dot(a);
		if (dd <= d) return end;
		else return start.plus(a.scale(d / dd));
	}

	public final double distanceTo(Point2 point)
	{
		return point.distanceSquaredTo(projectOnto(point, true));
	}

	public final double distanceFrom(Point2 point)
	{
		return point.distanceTo(projectOnto(point, true));
	}

	@Override
	public final String toString()
	{
		return "Line2(" + start + ", " + end + ")";
	}

	@Override
	public final boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof Line2))
		{
			return false;
		}

		Line2 r = (Line2) o;
		// End points are compared in order, so a segment and its reverse are not equal.
		return start.equals(r.start) && end.equals(r.end);
	}
}
