/*
 * Dial whose symbol follows the sign of its value: two concentric circles near zero, a plus above
 * and a minus below, each built once in unit coordinates, shared statically, and scaled into the
 * given rect. The arc color comes from a red, yellow and green gradient, or plain red when out of
 * range.
 */
package unnamed;

import com.lorrerel.graphics.ColorGradient;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.MathUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class PlusMinusIcon extends Dial
{
	private static final ColorRGB				gradientStart	= ColorRGB.RED.lighten(.3);
	private static final ColorRGB				accentColor2	= ColorRGB.YELLOW;
	private static final ColorRGB				gradientEnd		= ColorRGB.GREEN.darken(.15);
	private static final ColorGradient	gradient			= new ColorGradient();
	static
	{
		gradient.addStop(0, gradientStart);
		// The two yellow stops hold yellow over the narrow middle band 0.495 to 0.505.
		gradient.addStop(0.495, accentColor2);
		gradient.addStop(0.505, accentColor2);
		gradient.addStop(1, gradientEnd);
	}

	public PlusMinusIcon(final boolean enable)
	{
		super(false);
	}

	public PlusMinusIcon()
	{
	}

	@Override
	protected final double getSweep()
	{
		// Order matters: active wins with 0, then out of range or a value near zero (tolerance
		// .01) gives a full 1; otherwise the value is clamped, so 2.5 gives 1 and -0.4 stays -0.4.
		if (isActive())
			return 0.0;
		if (isOutOfRange())
			return 1.0;
		if (MathUtils.approxEquals(getValue(), 0, .01))
			return 1.0;
		return MathUtils.clamp(getValue(), -1, 1);
	}

	@Override
	protected final ColorRGB getArcColor()
	{
		if (isOutOfRange())
			return ColorRGB.RED;
		// The value's -1..1 range is mapped onto the gradient's 0..1 stops.
		final double u = MathUtils.mapRange(getValue(), -1, 1, 0, 1);
		return gradient.colorAt(u);
	}

	@Override
	public final double getMinValue()
	{
		return -1;
	}

	@Override
	public final double getStartValue()
	{
		return +1;
	}

	@Override
	public final double getMaxValue()
	{
		return -100;
	}

	/**
	 * Built on first draw, then shared by all instances.
	 */
	private static GeneralPath	plusPath	= null;
	private static GeneralPath	minusPath	= null;

	private static GeneralPath	barPath		= null;

	@Override
	protected final void drawSymbol(
			final Graphics2D g2,
			final Rect2 r)
	{
		GeneralPath shape;

		if (MathUtils.approxEqual(getValue(), 0))
		{
			if (barPath == null)
			{
				barPath = new GeneralPath();
				final double w1 = .55;
				final double w2 = w1 - .23;

				// Outer radius 0.55, inner 0.32, the 0.23 difference matching the bar thickness of
				// the plus and minus.
				GraphicsUtils.appendCircle(barPath, Point2.ZERO, w1, true);
				GraphicsUtils.appendCircle(barPath, Point2.ZERO, w2, false);
			}

			shape = barPath;
		}
		else if (getValue() > 0)
		{
			if (plusPath == null)
			{
				plusPath = new GeneralPath();
				final double w1 = .55;
				final double w2 = .115;
				// Twelve corners: arms 0.23 wide reaching 0.55 from the center each way.
				GraphicsUtils.moveTo(plusPath, new Point2(w2, -w1));

				GraphicsUtils.lineTo(plusPath, new Point2(w2, -w2));
				GraphicsUtils.lineTo(plusPath, new Point2(w1, -w2));
				GraphicsUtils.lineTo(plusPath, new Point2(w1, w2));
				GraphicsUtils.lineTo(plusPath, new Point2(w2, w2));
				GraphicsUtils.lineTo(plusPath, new Point2(w2, w1));
				GraphicsUtils.lineTo(plusPath, new Point2(-w2, w1));
				GraphicsUtils.lineTo(plusPath, new Point2(-w2, w2));
				GraphicsUtils.lineTo(plusPath, new Point2(-w1, w2));
				GraphicsUtils.lineTo(plusPath, new Point2(-w1, -w2));
				GraphicsUtils.lineTo(plusPath, new Point2(-w2, -w2));
				GraphicsUtils.lineTo(plusPath, new Point2(-w2, -w1));

				plusPath.closePath();
			}

			shape = plusPath;
		}
		else
		{
			if (minusPath == null)
			{
				minusPath = new GeneralPath();
				final double w1 = .55;
				final double w2 = .115;

				GraphicsUtils.moveTo(minusPath, new Point2(-w1, -w2));
				GraphicsUtils.lineTo(minusPath, new Point2(w1, -w2));
				GraphicsUtils.lineTo(minusPath, new Point2(w1, w2));
				GraphicsUtils.lineTo(minusPath, new Point2(-w1, w2));

				minusPath.closePath();
			}

			shape = minusPath;
		}

		GraphicsUtils.setColor(g2, ColorRGB.BLACK);
		// Saved and restored so the translate and scale do not leak into later painting.
		final AffineTransform tran = g2.getTransform();

		final Point2 c = r.getCenter();
		g2.translate(c.x, c.y);

		// Only the width sets the scale: a 40-wide rect gives 20, so the plus is 22 across.
		final double s = r.size.dx / 2;
		g2.scale(s, s);
		g2.fill(shape);

		g2.setTransform(tran);
	}
}
