/*
 * Dial whose arc shows the value clamped to 0..1. The arc is full and red-tinted when out of
 * range, empty while active, and blue-tinted otherwise.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.MathUtils;

public class RangeDial extends Dial
{
	private static final ColorRGB	dimColor	= ColorRGB.BLUE.lighten(0.6);
	private static final ColorRGB	brightColor	= ColorRGB.RED.lighten(0.6);

	public RangeDial(final double size, final boolean hasRay, final boolean hasBox)
	{
		super(size, hasRay, hasBox);
	}

	public RangeDial(final boolean enable)
	{
		super(enable);
	}

	public RangeDial()
	{
	}

	@Override
	protected final double getSweep()
	{
		// Active is checked first, so an active dial shows no sweep even when it is out of range.
		if (isActive())
			return 0.0;
		if (isOutOfRange())
			return 1.0;
		return MathUtils.clamp(getValue(), 0, 1);
	}

	@Override
	protected ColorRGB getArcColor()
	{
		if (isOutOfRange())
			return brightColor;
		return dimColor;
	}

	@Override
	public final double getMinValue()
	{
		return 0;
	}

	@Override
	public final double getStartValue()
	{
		return 1;
	}

	@Override
	public final double getMaxValue()
	{
		return 0;
	}
}
