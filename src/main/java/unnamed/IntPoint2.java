package unnamed;

import java.awt.Point;

import com.lorrerel.MathUtils;

public final class IntPoint2
{
	public final int x, y;
	public final static IntPoint2 ZERO = new IntPoint2(0, 0);

	public IntPoint2(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public IntPoint2(Point point)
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

	public final IntPoint2 plus(Vector2i delta)
	{
		return new IntPoint2(x + delta.width, y + delta.height);
	}

	public final IntPoint2 minus(Vector2i delta)
	{
		return new IntPoint2(x - delta.width, y - delta.height);
	}

	public final Vector2i vectorFrom(IntPoint2 otherPoint)
	{
		return new Vector2i(x - otherPoint.x, y - otherPoint.y);
	}

	@Override
	public final String toString()
	{
		return "Point2i(" + x + ", " + y + ")";
	}

	/**
	 * Caps each axis at the given size independently. There is no lower bound.
	 */
	public final IntPoint2 clampMax(Vector2i delta)
	{
		final int clamp_x = delta.width;
		final int clamp_y = delta.height;
		if (x > clamp_x)
		{
			if (y > clamp_y)
			{
				return new IntPoint2(clamp_x, clamp_y);
			}
			else
			{
				return new IntPoint2(clamp_x, y);
			}
		}
		else
		{
			if (y > clamp_y)
			{
				return new IntPoint2(x, clamp_y);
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
		if (!(o instanceof IntPoint2)) return false;

		IntPoint2 other = (IntPoint2) o;

		return x == other.x && y == other.y;
	}

	@Override
	public final int hashCode()
	{
		// Adding as a long avoids int overflow before the modulo. Points with the same sum, such
		// as (1,2) and (2,1), collide.
		return (int) ((x + (long)y) % Integer.MAX_VALUE);
	}

	/**
	 * The range is half-open, so the upper clamp is the max minus 1. The range must not be empty.
	 */
	public final IntPoint2 clampToRange(Rect2i range)
	{
		assert !range.isEmpty();
		return new IntPoint2(
				MathUtils.clampInt(x, range.getX(), range.getMaxX() - 1),
				MathUtils.clampInt(y, range.getY(), range.getMaxY() - 1)
		);
	}
}
