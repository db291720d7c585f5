/*
 * Immutable displacement or size with double components, the counterpart of Point2 for offsets.
 * Arithmetic returns new vectors. The conversions to Vector2i and Dimension differ in rounding:
 * they truncate, take the ceiling or round to nearest. minus(Insets2D) and scaleFactorTo help fit
 * one size into another.
 */
package unnamed;

import java.awt.Dimension;

import com.lorrerel.MathUtils;
import com.lorrerel.app.GeometryUtils;

public final class Vector2D
{
	public final double dx, dy;
	public static final Vector2D ZERO = new Vector2D(0, 0);

	public Vector2D(double dx, double dy)
	{
		this.dx = dx;
		this.dy = dy;
	}

	public Vector2D(Dimension d)
	{
		this.dx = d.width;
		this.dy = d.height;
	}

	public Vector2D(Vector2D source)
	{
		this.dx = source.dx;
		this.dy = source.dy;
	}

	public final Vector2i toVector2i()
	{
		// The casts truncate toward zero, e.g. 2.9 becomes 2 and -2.9 becomes -2.
		return new Vector2i((int)dx, (int)dy);
	}

	public final Point2 toPoint2()
	{
		return new Point2(dx, dy);
	}

	public final Dimension toDimension()
	{
		return new Dimension((int) dx, (int) dy);
	}

	public final Vector2D withX(double newX)
	{
		return new Vector2D(newX, dy);
	}

	public final Vector2D withY(double newY)
	{
		return new Vector2D(dx, newY);
	}

	public final Vector2D withX2(double newX)
	{
		return new Vector2D(newX, dy);
	}

	public final double getDx()
	{
		return dx;
	}

	public final double getDy()
	{
		return dy;
	}

	public final double dot(Vector2D delta)
	{
		return dx * delta.dx + dy * delta.dy;
	}

	public final double angle()
	{
		// atan2 gives the direction in radians from the positive x axis, and normalizeAngle then
		// maps it into its own range.
		return GeometryUtils.normalizeAngle(Math.atan2(dy, dx));
	}

	public final Vector2D normalized()
	{
		// Divides by the length from GeometryUtils.hypot; callers such as CubicBezier.derivativeAt
		// check for ZERO first, since a zero length leaves nothing to divide by.
		return divide(GeometryUtils.hypot(dx, dy));
	}

	public final Vector2D plus(double worldDx, double worldDy)
	{
		return new Vector2D(dx + worldDx, dy + worldDy);
	}

	public final Vector2D minus(Insets2D insets)
	{
		// Subtracts the total horizontal and vertical insets: (100, 50) less 5 on every side gives
		// (90, 40).
		Vector2D delta = insets.toSize();
		return new Vector2D(dx - delta.dx, dy - delta.dy);
	}

	public final Vector2D scale(double amount)
	{
		return new Vector2D(dx * amount, dy * amount);
	}

	public final Vector2D divide(double amount)
	{
		return new Vector2D(dx / amount, dy / amount);
	}

	public final Vector2D negate()
	{
		return new Vector2D(-dx, -dy);
	}

	public final Vector2D swapped()
	{
		return new Vector2D(dy, dx);
	}

	public final double scaleFactorTo(Vector2D otherDelta)
	{
		// The smaller ratio is the uniform scale that fits this size wholly inside the other:
		// (200, 100) into (100, 100) gives min(0.5, 1) = 0.5; a zero component here divides by
		// zero.
		return Math.min(otherDelta.dx / dx, otherDelta.dy / dy);
	}

	@Override
	public final String toString()
	{
		return "Delta2(" + dx + ", " + dy + ")";
	}

	@Override
	public final boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof Vector2D))
		{
			return false;
		}

		Vector2D delta = (Vector2D) o;
		// == makes -0.0 equal 0.0 and NaN unequal to itself.
		return dx == delta.dx && dy == delta.dy;
	}

	public final boolean hasNonPositive()
	{
		// (5, 0) counts as non-positive; NaN components fail both tests and give false.
		return dx <= 0 || dy <= 0;
	}

	public final Vector2i toCeilVector2i()
	{
		// Ceiling rounds toward positive infinity, so 2.1 becomes 3 and -2.1 becomes -2.
		return new Vector2i((int)Math.ceil(dx), (int)Math.ceil(dy));
	}

	public final Vector2i toRoundedVector2i()
	{
		// Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
		return new Vector2i((int)Math.round(dx), (int)Math.round(dy));
	}

	public final Vector2D interpolate(Vector2D delta, double t)
	{
		return new Vector2D(
			MathUtils.scaleUnit(t, dx, delta.dx),
			MathUtils.scaleUnit(t, dy, delta.dy)
		);
	}

	public final Vector2D min(Vector2D u)
	{
		if (dx < u.dx)
		{
			if (dy < u.dy)
			{
				return u;
			}
			else
			{
				return new Vector2D(u.dx, dy);
			}
		}
		else
		{
			if (dy < u.dy)
			{
				return new Vector2D(dx, u.dy);
			}
			else
			{
				return this;
			}
		}
	}

	public final Vector2D max(Vector2D u)
	{
		if (dx > u.dx)
		{
			if (dy > u.dy)
			{
				return u;
			}
			else
			{
				return new Vector2D(u.dx, dy);
			}
		}
		else
		{
			if (dy > u.dy)
			{
				return new Vector2D(dx, u.dy);
			}
			else
			{
				return this;
			}
		}
	}
}
