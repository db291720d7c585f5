/*
 * Renders a dial into a rectangle by layering a background disk, a pie-shaped arc, hairlines to
 * the arc ends, a ring border and, when the dial is not active, a center label. Subclasses supply
 * the arc's extent and color through getSweep and getArcColor, and the bounds for numeric labels
 * through getMinValue and getMaxValue. The flags unknown, active, enabled and highlighted choose
 * the colors, the stroke weight and whether a '?' or a mode-specific label appears. Fonts and the
 * negative marker are built lazily in static fields shared by every Dial, and draw restores the
 * color, font and transform it changes.
 */
package unnamed;

import com.lorrerel.MathUtils;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * The base class for the spinner widget, drawn as a filled disk with an arc
 * showing its value. Each Dial can be in a number of states, specified by
 * SpinnerMode, such as numeric value or symbolic value.
 */
public abstract class Dial implements Cloneable
{
	/**
	 * Ring strokes are thick when highlighted and thin otherwise; the hairline stroke outlines the
	 * arc edges.
	 */
	private static final Stroke thinStroke = new BasicStroke(1.0f);
	private static final Stroke thickStroke = new BasicStroke(2.0f);
	private static final Stroke hairlineStroke = new BasicStroke(0.25f);

	private static final ColorRGB baseColor = ColorRGB.BLACK;
	private static final ColorRGB accentColor = ColorRGB.GRAY;

	/**
	 * Start of arc sweep, in radians.
	 */
	private double angle;

	private boolean unknown;

	private boolean highlighted;

	/**
	 * Normalized value, expected between <code>getMinValue()</code> and 1.0.
	 */
	private double value;

	private boolean enabled;

	private boolean active;

	private SpinnerMode mode;

	private boolean mirrored;

	private boolean clockwise;

	/**
	 * Created on first use in draw and then shared by all instances.
	 */
	private static Font smallFont = null;
	private static Font tinyFont = null;

	private static Font symbolFont = null;

	private static GeneralPath negativeMarker = null;

	/**
	 * Construct a dial.
	 * 
	 * @param angle
	 *           The angle at which the arc sweep starts, in radians.
	 */
	public Dial(double angle, boolean clockwise, boolean mirrored)
	{
		this.angle = angle;
		this.clockwise = clockwise;
		this.mirrored = mirrored;
		// A new dial starts enabled in SYMBOL mode, so an in-range value is labeled by drawSymbol.
		this.enabled = true;
		this.mode = SpinnerMode.SYMBOL;
	}

	/**
	 * Constructor convenience, using default angle and direction.
	 */
	public Dial(boolean mirrored)
	{
		this(Math.PI / 2, false /* counter-clockwise */, mirrored);
	}

	/**
	 * Constructor convenience, using default angle, direction and mirroring.
	 */
	public Dial()
	{
		this(Math.PI / 2, false /* counter-clockwise */, true);
	}

	// ---------------------------------------------------------------
	public final Dial copy()
	{
		// Because Dial implements Cloneable, Object.clone does not throw here and makes a shallow
		// copy; the catch would leave copy null.
		Dial copy = null;
		try
		{
			copy = (Dial) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return copy;
	}

	// ---------------------------------------------------------------
	public final void draw(Graphics2D g2, Rect2 rect)
	{
		Color saveColor = g2.getColor();
		Stroke stroke;
		double lineWidth;
		// Highlighting doubles the line width, which also shifts the ring rectangle computed
		// below.
		if (highlighted)
		{
			lineWidth = 2.0;
			stroke = thickStroke;
		}
		else
		{
			lineWidth = 1.0;
			stroke = thinStroke;
		}
		Point2 center = rect.getCenter();
		Rect2 arcRect;
		Rect2 fullRect;
		// Mirrored dials inset the arc by 2.0 and derive the ring rectangle from it with the
		// negated half line width; otherwise the arc uses 1.0 and the ring is rect inset by half
		// the line width. For example, when highlighted, lineWidth 2.0 gives an offset of 1.0.
		if (mirrored)
		{
			arcRect = rect.inset(2.0);
			fullRect = arcRect.inset(-lineWidth / 2.0);
		}
		else
		{
			arcRect = rect.inset(1.0);
			fullRect = rect.inset(lineWidth / 2.0);
		}

		double radius = arcRect.size.dx / 2.0;

		double fillRadius = fullRect.size.dx / 2.0;
		// The background disk uses the arc radius, while the ring below uses fillRadius, so the
		// two differ by the offsets above.
		GeneralPath fillDisk = new GeneralPath();
		GraphicsUtils.appendCircle(fillDisk, center, radius, true);
		GraphicsUtils.setColor(g2, active ? ColorRGB.LIGHT_GRAY : ColorRGB.WHITE);
		g2.fill(fillDisk);

		double sweep = getSweep();
		// An unknown value or a near-zero sweep draws neither arc nor hairlines.
		if (!unknown && !MathUtils.approxEqual(sweep, 0.0))
		{

			// sweep is a fraction of a full turn: 0.25 gives π/2 radians, which Arc2D receives as
			// 90 degrees, or −90 when clockwise.
			double sweepAngle = sweep * (Math.PI * 2);
			double startAngle = angle;

			// Arc2D angles increase counter-clockwise, so the sign is flipped for the
			// clockwise case.
			if (clockwise)
				sweepAngle = -sweepAngle;

			// Arc2D takes its angles in degrees
			Arc2D arcShape = new Arc2D.Double(arcRect.origin.x, arcRect.origin.y, arcRect.size.dx, arcRect.size.dy,
					startAngle * 57.29577951308232, sweepAngle * 57.29577951308232, Arc2D.PIE);

			GraphicsUtils.setColor(g2, getArcColor());

			g2.fill(arcShape);

			GraphicsUtils.setColor(g2, ColorRGB.BLACK);

			// At ±1 the arc covers the whole disk and both ends coincide, so no hairlines are
			// drawn.
			if (!MathUtils.approxEqual(sweep, 0.0) && !MathUtils.approxEqual(sweep, -1.0) && !MathUtils.approxEqual(sweep, 1.0))
			{

				// Draw the hairlines from the center of the knob (pie chart) to the
				// arc's endpoints
				Point2 tail = new Point2(center, startAngle, radius).reflectAcross(center);
				Point2 head = new Point2(center, startAngle + sweepAngle, radius).reflectAcross(center);

				GeneralPath triangle;

				triangle = new GeneralPath();
				GraphicsUtils.moveTo(triangle, tail);
				GraphicsUtils.lineTo(triangle, center);
				GraphicsUtils.lineTo(triangle, head);

				GraphicsUtils.fillStroke(g2, triangle, hairlineStroke);
			}
		}

		ColorRGB borderColor;
		
		// Disabled dials always get the accent border; enabled ones use it only while active.
		if (enabled)
		{
			borderColor = active ? accentColor : baseColor;
		}
		else
		{
			borderColor = accentColor;
		}

		GraphicsUtils.setColor(g2, borderColor);

		GeneralPath ring = new GeneralPath();
		GraphicsUtils.appendCircle(ring, center, fillRadius, true);
		GraphicsUtils.fillStroke(g2, ring, stroke);

		// Active dials show no label. Unknown takes precedence over the mode, and an out-of-range
		// value shows nothing.
		if (!active)
		{
			if (unknown)
			{
				GraphicsUtils.setColor(g2, ColorRGB.BLACK);

				AffineTransform saveTransform = g2.getTransform();

				Font originalFont = g2.getFont();

				String p = "?";

				if (symbolFont == null)
					symbolFont = new Font("sans", Font.BOLD, 12);

				Font font = symbolFont;

				g2.setFont(font);

				FontRenderContext fontRenderContext = g2.getFontRenderContext();

				// The text bounds are aligned at the origin and the transform is moved to the rect
				// center, so the text is placed relative to the dial center.
				Rect2 textRect = GraphicsUtils.stringBounds(fontRenderContext, font, p).alignAt(Point2.ZERO, 146);

				Point2 textCenter = rect.getCenter();

				g2.translate(0.5 + textCenter.x, textCenter.y);

				GraphicsUtils.drawText(g2, p, textRect.getBottomLeft().plus(0.0, 0.5 - g2.getFontMetrics().getDescent()));

				g2.setFont(originalFont);
				g2.setTransform(saveTransform);
			}
			else if (!isOutOfRange())
			{
				// NONE falls through to the default branch and draws no label.
				switch (mode)
				{
					case SYMBOL:
						drawSymbol(g2, rect);
						break;
					case NUMERIC:
					{
						// isOutOfRange has already excluded NaN and values outside getMinValue()
						// through 1.0, so v enters mapRange within that span, with getMaxValue()
						// and 100.0 as the other two bounds.
						double v = MathUtils.clampOrDefault(value, getMinValue(), 1.0, getMinValue());
						v = MathUtils.mapRange(v, getMinValue(), 1.0, getMaxValue(), 100.0);

						// Only the magnitude is printed and the sign becomes the separate marker;
						// a mapped v of -42.6 prints "43" and draws the marker.
						double absV = Math.abs(v);
						double sgn = Math.signum(v);

						int scaledValue = (int) Math.round(absV);
						String p = Integer.toString(scaledValue);

						GraphicsUtils.setColor(g2, ColorRGB.BLACK);

						AffineTransform saveTransform = g2.getTransform();

						Font originalFont = g2.getFont();

						Font font;

						// Values of 100 or more use the 7-point font, and smaller ones the 9-point
						// font.
						if (scaledValue >= 100)
						{
							if (tinyFont == null)
								tinyFont = new Font("sans", Font.BOLD, 7);
							font = tinyFont;
						}
						else
						{
							if (smallFont == null)
								smallFont = new Font("sans", Font.BOLD, 9);
							font = smallFont;
						}

						g2.setFont(font);

						FontRenderContext fontRenderContext = g2.getFontRenderContext();

						Rect2 textRect = GraphicsUtils.stringBounds(fontRenderContext, font, p).alignAt(Point2.ZERO,
								146);

						Point2 textCenter = rect.getCenter();

						// Negative values move the text origin by 0.5 on the y axis, in the same
						// translated frame in which the marker is filled.
						g2.translate(textCenter.x, textCenter.y + (sgn < 0.0 ? 0.5 : 0.0));

						GraphicsUtils.drawText(g2, p, textRect.getBottomLeft().plus(0.0, -g2.getFontMetrics().getDescent()));

						if (sgn < 0.0)
						{
							// The path is built once in coordinates relative to the translated
							// center, so the one shared instance serves every dial.
							if (negativeMarker == null)
							{
								negativeMarker = new GeneralPath();

								GraphicsUtils.moveTo(negativeMarker, new Point2(-2.5, -4.6000000000000005));
								GraphicsUtils.lineTo(negativeMarker, new Point2(2.5, -4.6000000000000005));
								GraphicsUtils.lineTo(negativeMarker, new Point2(2.5, -3.8000000000000003));
								GraphicsUtils.lineTo(negativeMarker, new Point2(-2.5, -3.8000000000000003));
								negativeMarker.closePath();
							}

							g2.fill(negativeMarker);
						}

						g2.setFont(originalFont);
						g2.setTransform(saveTransform);
					}
						break;
					default:
						break;
				}
			}
		}

		// Restores the color saved on entry.
		g2.setColor(saveColor);
	}

	// ---------------------------------------------------------------
	protected void drawSymbol(Graphics2D g2, Rect2 rect)
	{}

	// ---------------------------------------------------------------
	public final void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	// ---------------------------------------------------------------
	public final boolean isHighlighted()
	{
		return highlighted;
	}

	// ---------------------------------------------------------------
	public final double getValue()
	{
		return value;
	}

	// ---------------------------------------------------------------
	public final void setValue(double v)
	{
		// No range check is made here; out-of-range or NaN values are stored and only suppress the
		// label in draw.
		this.value = v;
	}

	// ---------------------------------------------------------------
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	// ---------------------------------------------------------------
	public final boolean isEnabled()
	{
		return enabled;
	}

	// ---------------------------------------------------------------
	public final void setActive(boolean active)
	{
		this.active = active;
	}

	// ---------------------------------------------------------------
	public final boolean isActive()
	{
		return active;
	}

	// ---------------------------------------------------------------
	public final void setUnknown(boolean unknown)
	{
		this.unknown = unknown;
	}

	// ---------------------------------------------------------------
	public final SpinnerMode getMode()
	{
		return mode;
	}

	// ---------------------------------------------------------------
	public final void setMode(SpinnerMode mode)
	{
		this.mode = mode;
	}

	// ---------------------------------------------------------------
	// Overrideables
	protected abstract double getSweep();

	// ---------------------------------------------------------------
	protected abstract ColorRGB getArcColor();

	// ---------------------------------------------------------------
	public final boolean isOutOfRange()
	{
		// NaN compares false against both bounds, so it is tested explicitly; the valid span is
		// getMinValue() through 1.0, inclusive.
		return (Double.isInfinite(value) || Double.isNaN(value) || value < getMinValue() || value > 1.0);
	}

	// ---------------------------------------------------------------
	public abstract double getMinValue();

	// ---------------------------------------------------------------
	public abstract double getStartValue();

	// ---------------------------------------------------------------
	public abstract double getMaxValue();
}
