/*
 * Immutable integer width and height that converts to Vector2D, Point2 and AWT Dimension. max
 * takes the larger of each component, contains and isWithin compare both components together, and
 * arithmetic returns new values.
 */
package unnamed;

import java.awt.Dimension;

public final class Vector2i
{
	public final int width, height;
	public static final Vector2i ZERO = new Vector2i(0, 0);
	public static final Vector2i ONE = new Vector2i(1, 1);

	public Vector2i(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public Vector2i(Dimension dim)
	{
		this(dim.width, dim.height);
	}

	public final Vector2D toVector2D()
	{
		return new Vector2D(width, height);
	}

	public final Point2 toPoint2()
	{
		return new Point2(width, height);
	}

	public final Dimension toDimension()
	{
		return new Dimension(width, height);
	}

	public final Vector2i withWidth(int newWidth)
	{
		return new Vector2i(newWidth, height);
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final Vector2i max(Vector2i u)
	{
		// Returns u or this when one side wins both components, so no new object is made;
		// otherwise it mixes them, e.g. (3, 8) with (5, 2) gives (5, 8).
		if (width < u.width)
		{
			if (height < u.height)
			{
				return u;
			}
			else
			{
				return new Vector2i(u.width, height);
			}
		}
		else
		{
			if (height < u.height)
			{
				return new Vector2i(width, u.height);
			}
			else
			{
				return this;
			}
		}
	}

	public final Vector2i abs()
	{
		// Math.abs leaves Integer.MIN_VALUE negative, since its positive value does not fit in an
		// int.
		return new Vector2i(Math.abs(width), Math.abs(height));
	}

	public final Vector2i scale(double amount)
	{
		// Each product is truncated toward zero: (3, 5) scaled by 0.5 gives (1, 2).
		return new Vector2i((int)(width * amount), (int)(height * amount));
	}

	public final Vector2i plus(int worldDx, int worldDy)
	{
		return new Vector2i(width + worldDx, height + worldDy);
	}

	public final Vector2i minus(int worldDx, int worldDy)
	{
		return new Vector2i(width - worldDx, height - worldDy);
	}

	public final Vector2i minus(Vector2i u)
	{
		return new Vector2i(width - u.width, height - u.height);
	}

	@Override
	public final String toString()
	{
		return "Delta2i(" + width + ", " + height + ")";
	}

	@Override
	public final boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof Vector2i))
		{
			return false;
		}

		Vector2i delta = (Vector2i) o;
		return width == delta.width && height == delta.height;
	}

	public final boolean contains(Vector2i u)
	{
		// Equal components pass, so a size both contains itself and is within itself.
		return width >= u.width && height >= u.height;
	}

	public final boolean isWithin(Vector2i u)
	{
		return width <= u.width && height <= u.height;
	}
}
