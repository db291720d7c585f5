/*
 * Immutable insets kept as two vectors, with left and top in topLeft and right and bottom in
 * bottomRight, convertible to and from AWT Insets. plus adds side by side and negate flips all
 * four signs, so adding a negated inset undoes it. horizontal, vertical and toSize give the total
 * space both sides take, which Vector2D.minus subtracts from a size.
 */
package unnamed;

import java.awt.Insets;

public final class Insets2D
{
	public final Vector2D topLeft, bottomRight;

	static
	{
		new Insets2D(Vector2D.ZERO, Vector2D.ZERO);
	}

	public Insets2D(double width)
	{
		topLeft = new Vector2D(width, width);
		// Both fields refer to the same immutable vector, so every side gets width.
		bottomRight = topLeft;
	}

	public Insets2D(double left, double top, double right, double bottom)
	{
		topLeft = new Vector2D(left, top);
		bottomRight = new Vector2D(right, bottom);
	}

	private Insets2D(Vector2D topLeft, Vector2D bottomRight)
	{
		this.topLeft = topLeft;
		this.bottomRight = bottomRight;
	}

	public Insets2D(Insets insets)
	{
		this(insets.left, insets.top, insets.right, insets.bottom);
	}

	public final Insets toInsets()
	{
		// AWT Insets takes top, left, bottom, right, hence dy before dx; the casts truncate toward
		// zero, so 2.7 becomes 2 and -2.7 becomes -2.
		return new Insets((int)topLeft.dy, (int)topLeft.dx, (int)bottomRight.dy, (int)bottomRight.dx);
	}

	public final Insets2D negate()
	{
		return new Insets2D(topLeft.negate(), bottomRight.negate());
	}

	public final Insets2D plus(Insets2D insets)
	{
		return new Insets2D(
			topLeft.dx + insets.topLeft.dx,
			topLeft.dy + insets.topLeft.dy,
			bottomRight.dx + insets.bottomRight.dx,
			bottomRight.dy + insets.bottomRight.dy
		);
	}

	public final double horizontal()
	{
		return topLeft.dx + bottomRight.dx;
	}

	public final double vertical()
	{
		return topLeft.dy + bottomRight.dy;
	}

	public final Vector2D toSize()
	{
		return new Vector2D(horizontal(), vertical());
	}

	public final double left()
	{
		return topLeft.dx;
	}

	/** The widest of the four insets, for callers that keep one inset on every side. */
	public final double getValue()
	{
		return Math.max(Math.max(topLeft.dx, topLeft.dy), Math.max(bottomRight.dx, bottomRight.dy));
	}

	@Override
	public final boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof Insets2D))
		{
			return false;
		}

		Insets2D r = (Insets2D) o;
		return topLeft.equals(r.topLeft) && bottomRight.equals(r.bottomRight);
	}

	@Override
	public final String toString()
	{
		return "Insets2(" + topLeft + ", " + bottomRight + ")";
	}
}
