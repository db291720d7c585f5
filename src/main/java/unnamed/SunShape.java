/*
 * Range dial that draws its symbol only when the value is about 1: a thick open ring between radii
 * 0.22 and 0.45, running from 45 to 315 degrees with a 90-degree gap toward +x, filled black and
 * scaled by half the rect width. The arc is green lightened by 0.6, or red lightened by 0.6 when
 * out of range.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.MathUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class SunShape extends RangeDial
{
	private static final ColorRGB	darkColor	= ColorRGB.GREEN.lighten(0.6);
	private static final ColorRGB	lightColor	= ColorRGB.RED.lighten(0.6);

	private static GeneralPath		shapePath	= null;

	@Override
	protected final void drawSymbol(
			final Graphics2D g2,
			final Rect2 r)
	{
		GeneralPath shape = null;
		if (MathUtils.approxEqual(getValue(), 1))
		{
			if (shapePath == null)
			{
				shapePath = new GeneralPath();

				final double startAngle = Math.PI / 4;
				final double endAngle = 7 * Math.PI / 4;
				final double dangle = Math.PI / 12;
				final double diag = Math.sin(startAngle);
				double r1 = 0.45;
				double r2 = 0.22;

				final Rect2 r1r = new Rect2(-r1, -r1, r1 * 2, r1 * 2);
				final Rect2 r2r = new Rect2(-r2, -r2, r2 * 2, r2 * 2);

				GraphicsUtils.moveTo(shapePath, new Point2(diag * r1, diag * r1));

				// Eighteen 15-degree steps cover 270 degrees, so the outer edge runs from 45 to
				// 315 degrees in 19 points.
				for (int tooth = 1; tooth <= 18; ++tooth)
				{
					final double angle = startAngle + tooth * dangle;
					GraphicsUtils.lineTo(shapePath, new Point2(r1 * Math.cos(angle),
							r1 * Math.sin(angle)));
				}

				// Joins to the inner radius at 315 degrees; the inner loop returns to 45 degrees
				// and closePath meets the start.
				GraphicsUtils.lineTo(shapePath, new Point2(diag * r2, diag * -r2));

				for (int tooth = 1; tooth <= 18; ++tooth)
				{
					final double angle = endAngle - tooth * dangle;
					GraphicsUtils.lineTo(shapePath, new Point2(r2 * Math.cos(angle),
							r2 * Math.sin(angle)));
				}

				shapePath.closePath();
			}
			shape = shapePath;
		}

		if (shape != null)
		{
			GraphicsUtils.setColor(g2, ColorRGB.BLACK);
			final AffineTransform tran = g2.getTransform();

			final Point2 c = r.getCenter();
			g2.translate(c.x, c.y);
			final double s = r.size.dx / 2;
			g2.scale(s, s);
			g2.fill(shape);
			g2.setTransform(tran);
		}
	}

	@Override
	protected final ColorRGB getArcColor()
	{
		if (isOutOfRange())
			return lightColor;
		return darkColor;
	}
}
