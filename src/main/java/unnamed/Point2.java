/*
 * Every arithmetic method returns a new Point2, and Vector2D carries offsets between points.
 * Conversions cover AWT points, Point2D subclasses, vectors and integer points, while toElement
 * and fromElement write and read a point2 element with x and y attributes through XmlUtils.
 * distanceSquaredTo skips the square root so that distances can be compared cheaply, as BezierPath
 * does.
 */
package unnamed;

import java.awt.Point;
import java.awt.geom.Point2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrerel.MathUtils;
import com.lorrerel.app.GeometryUtils;

/**
 * Immutable double point. equals compares exact values, so -0.0 equals 0.0 and NaN never equals
 * itself. hashCode is consistent with equals.
 */
public final class Point2 implements XmlConvertible, ElementConvertible
{
	public final double x, y;
	public static final Point2 ZERO = new Point2(0, 0);

	public Point2(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public Point2(Point point)
	{
		this((double) point.x, (double) point.y);
	}

	public Point2(Point2 point, double angle, double distance)
	{
		// The angle is in radians from the positive x axis: from (1, 1) with angle 0 and distance
		// 5 the point is (6, 1).
		x = point.x + Math.cos(angle) * distance;
		y = point.y + Math.sin(angle) * distance;
	}

	public Point2(Point2D nativePoint)
	{
		// Only Point2D.Double, Point2D.Float and AWT Point are accepted; any other subclass throws
		// IllegalArgumentException.
		if (nativePoint instanceof Point2D.Double)
		{
			Point2D.Double doublePoint = (Point2D.Double) nativePoint;
			x = doublePoint.x;
			y = doublePoint.y;
		}
		else if (nativePoint instanceof Point2D.Float)
		{
			Point2D.Float floatPoint = (Point2D.Float) nativePoint;
			x = floatPoint.x;
			y = floatPoint.y;
		}
		else if (nativePoint instanceof Point)
		{
			Point intPoint = (Point) nativePoint;
			x = intPoint.x;
			y = intPoint.y;
		}
		else
		{
			throw new IllegalArgumentException("Unknown subclass of Point2D");
		}
	}

	public final Point2i toIntPoint()
	{
		// Casting truncates toward zero, so (-1.5, 2.9) becomes (-1, 2).
		return new Point2i((int)x, (int)y);
	}

	public final Vector2D toDelta()
	{
		return new Vector2D(x, y);
	}

	public final Point2D.Double toPoint2D()
	{
		return new Point2D.Double(x, y);
	}

	public final Point2 withY(double newY)
	{
		return new Point2(x, newY);
	}

	public final Point2 plus(double delta_x, double delta_y)
	{
		return new Point2(x + delta_x, y + delta_y);
	}

	public final Point2 plus(Vector2D delta)
	{
		return new Point2(x + delta.dx, y + delta.dy);
	}

	public final Point2 minus(double delta_x, double delta_y)
	{
		return new Point2(x - delta_x, y - delta_y);
	}

	public final Point2 minus(Vector2D delta)
	{
		return new Point2(x - delta.dx, y - delta.dy);
	}

	public final Vector2D vectorFrom(Point2 p)
	{
		return new Vector2D(x - p.x, y - p.y);
	}

	public final Point2 scale(double ratio)
	{
		return new Point2(x * ratio, y * ratio);
	}

	public final Point2 divide(double amount)
	{
		// Dividing by zero follows IEEE rules, giving infinite or NaN coordinates rather than an
		// exception.
		return new Point2(x / amount, y / amount);
	}

	public final double distanceTo(Point2 p)
	{
		double x0 = x;
		double y0 = y;

		double x1 = p.x;
		double y1 = p.y;

		return GeometryUtils.hypot(x1 - x0, y1 - y0);
	}

	public final double distanceSquaredTo(Point2 p)
	{
		double x0 = x;
		double y0 = y;

		double x1 = p.x;
		double y1 = p.y;

		double dx = x1 - x0;
		double dy = y1 - y0;

		return dx * dx + dy * dy;
	}

	@Override
	public final String toString()
	{
		return "Point2(" + x + ", " + y + ")";
	}

	@Override
	public final boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof Point2)) return false;

		Point2 point2 = (Point2) o;

		return x == point2.x && y == point2.y;
	}

	@Override
	public final int hashCode()
	{
		// x == 0.0 is also true for -0.0, so both zeros hash from the bits of +0.0, which lines up
		// with equals using ==.
		long bx = Double.doubleToLongBits(x == 0.0 ? 0.0 : x);
		long by = Double.doubleToLongBits(y == 0.0 ? 0.0 : y);
		int result = (int) (bx ^ (bx >>> 32));
		return 31 * result + (int) (by ^ (by >>> 32));
	}

	public final Point2 rotateAround(double angle, Point2 pivot)
	{
		double ox = pivot.x;
		double oy = pivot.y;

		final double sin = Math.sin(angle);
		final double cos = Math.cos(angle);

		// Coordinates are shifted so the pivot is the origin, rotated, then shifted back; rotating
		// (1, 0) by pi/2 around (0, 0) gives about (0, 1).
		final double ty = -oy + y;
		final double tx = -ox + x;

		final double rx = ox - sin * ty + cos * tx;
		final double ry = oy + cos * ty + sin * tx;

		return new Point2(rx, ry);
	}

	public final Point2 interpolate(Point2 p, double t)
	{
		return new Point2(
			MathUtils.scaleUnit(t, x, p.x),
			MathUtils.scaleUnit(t, y, p.y)
		);
	}

	public final Point2 reflectAcross(Point2 yLine)
	{
		// Mirrors across the horizontal line y = yLine.y and ignores yLine.x; y = 3 mirrored
		// across y = 1 becomes -1.
		return new Point2(
			x,
			2 * yLine.y - y
		);
	}

	public final Point2 clamp(Rect2 r)
	{
		// Each coordinate is limited to the rectangle's span, from getX to getMaxX and from getY
		// to getMaxY.
		return new Point2(
			MathUtils.clamp(x, r.getX(), r.getMaxX()),
			MathUtils.clamp(y, r.getY(), r.getMaxY())
		);
	}

	@Override
	public final Element toElement(Document document, boolean verbose)
	{
		Element element = XmlUtils.createElement(document, "point2");
		// Double.toString gives the shortest text that parses back to the same double.
		XmlUtils.setAttribute(element, "x", Double.toString(x));
		XmlUtils.setAttribute(element, "y", Double.toString(y));
		return element;
	}

	public static Point2 fromElement(Element element)
	{
		// NaN is the default value handed to loadAttributeValue for each attribute.
		double x = XmlUtils.loadAttributeValue(element, "x", Double.NaN);
		double y = XmlUtils.loadAttributeValue(element, "y", Double.NaN);
		return new Point2(x, y);
	}
}
