/*
 * Filled triangle arrow turned by its position: pointing right at 0, a quarter turn toward +y at
 * 1, and rotated about the rect center in between. Its color blends the gradient and base colors
 * by position unless highlighted. copy returns a shallow clone sharing the colors.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.MathUtils;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public final class TriangleArrow implements Cloneable
{
	private ColorRGB	baseColor;
	private ColorRGB	gradient;
	private ColorRGB	highlightColor;
	private boolean	highlighted;
	private double	position;

	public TriangleArrow(final ColorRGB normalColor, final ColorRGB gradient,
			final ColorRGB highlightColor)
	{
		this.highlighted = false;
		this.position = 0;
		this.baseColor = normalColor;
		this.gradient = gradient;
		this.highlightColor = highlightColor;
	}

	public final TriangleArrow copy()
	{
		try
		{
			return (TriangleArrow)this.clone();
		}
		catch (final CloneNotSupportedException err)
		{
			// Not reached while the class implements Cloneable; callers would then get null.
			err.printStackTrace();
			return null;
		}
	}

	public final void paint(
			final Graphics2D g2,
			final Rect2 r)
	{
		final Point2 c = r.getCenter();

		Point2 p1, p2, p3;

		// Leaves a 2-unit margin; e.g. a 24-wide rect gives radius 10 and width 5, so the tip is
		// at c.x+5 and the 20-tall base at c.x-5.
		double radius = (r.size.dx - 4) / 2;
		final double width = radius / 2;

		if (MathUtils.approxEqual(this.position, 0))
		{ // pointing right
			p1 = new Point2(c.x + radius - width, c.y);
			p2 = new Point2(c.x - width, c.y + radius);
			p3 = new Point2(c.x - width, c.y - radius);
		}
		else if (MathUtils.approxEqual(this.position, 1.0))
		{
			p1 = new Point2(c.x, c.y + radius - width);
			p2 = new Point2(c.x - radius, c.y - width);
			p3 = new Point2(c.x + radius, c.y - width);
		}
		else
		{
			// The angle is taken from the range 0 to π/2 by position, rotating the right-pointing
			// corners about c.
			final double angle = MathUtils.scaleUnit(this.position, 0, Math.PI / 2);

			p1 = new Point2(c.x + radius - width, c.y).rotateAround(angle, c);
			p2 = new Point2(c.x - width, c.y + radius).rotateAround(angle, c);
			p3 = new Point2(c.x - width, c.y - radius).rotateAround(angle, c);
		}

		final GeneralPath triangle = new GeneralPath();
		GraphicsUtils.appendTriangle(triangle, p1, p2, p3);
		triangle.closePath();

		// The highlight color ignores position; otherwise the fill changes as the arrow turns.
		GraphicsUtils.setColor(g2, (this.highlighted ? this.highlightColor : this.gradient
				.interpolate(this.baseColor, this.position)));
		g2.fill(triangle);
	}

	public final double getPosition()
	{
		return this.position;
	}

	public final void setPosition(
			final double position)
	{
		this.position = position;
	}

	public final void setHighlighted(
			final boolean highlighted)
	{
		this.highlighted = highlighted;
	}
}
