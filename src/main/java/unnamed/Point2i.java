/*
 * Immutable integer point with value equality on both coordinates. Adding or subtracting a
 * Vector2i returns a new point, and vectorFrom gives the difference between two points. Points
 * convert to AWT Point and Point2 and can be clamped to a bound or a rectangle.
 */
package unnamed;

import java.awt.Point;

import com.lorrerel.MathUtils;

public final class Point2i
{
	public final int x, y;
	public final static Point2i ZERO = new Point2i(0, 0);

	public Point2i(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public Point2i(Point point)
	{
		this(point.x, point.y);
	}

	public final Point toAwtPoint()
	{
		return new Point(x, y);
	}

	public final Point2 toPoint2()
	{
		return new Point2(x, y);
	}

	public final Point2i plus(Vector2i delta)
	{
		return new Point2i(x + delta.width, y + delta.height);
	}

	public final Point2i minus(Vector2i delta)
	{
		return new Point2i(x - delta.width, y - delta.height);
	}

	public final Vector2i vectorFrom(Point2i otherPoint)
	{
		return new Vector2i(x - otherPoint.x, y - otherPoint.y);
	}

	@Override
	public final String toString()
	{
		return "Point2i(" + x + ", " + y + ")";
	}

	/**
	 * Caps each coordinate on its own at the vector's width and height, returning this when
	 * neither is over; for example (5, 2) capped by (3, 4) gives (3, 2).
	 */
	public final Point2i clampMax(Vector2i delta)
	{
		final int clamp_x = delta.width;
		final int clamp_y = delta.height;
		if (x > clamp_x)
		{
			if (y > clamp_y)
			{
				return new Point2i(clamp_x, clamp_y);
			}
			else
			{
				return new Point2i(clamp_x, y);
			}
		}
		else
		{
			if (y > clamp_y)
			{
				return new Point2i(x, clamp_y);
			}
			else
			{
				return this;
			}
		}
	}

	@Override
	public final boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof Point2i)) return false;

		Point2i other = (Point2i) o;

		return x == other.x && y == other.y;
	}

	@Override
	public final int hashCode()
	{
		// Adding in long cannot overflow, and the remainder fits an int; points with equal sums,
		// such as (1, 2) and (2, 1), share a hash.
		return (int) ((x + (long)y) % Integer.MAX_VALUE);
	}

	public final Point2i clampToRange(Rect2i range)
	{
		// The upper bounds are getMaxX() - 1 and getMaxY() - 1, so the clamped point stays inside
		// the rectangle's far edges.
		assert !range.isEmpty();
		return new Point2i(
				MathUtils.clampInt(x, range.getX(), range.getMaxX() - 1),
				MathUtils.clampInt(y, range.getY(), range.getMaxY() - 1)
		);
	}
}
