/*
 * Range dial that draws an F-shaped glyph when the value is about 0, a T-shaped glyph when about
 * 1, and nothing otherwise. Each outline is built once in unit coordinates centered on the origin,
 * kept in a static field, and filled in black scaled to the rect.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.MathUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class SymbolShape extends RangeDial
{
	private static GeneralPath shapeAtOne		= null;
	private static GeneralPath shapeAtZero	= null;

	@Override
	protected final void drawSymbol(
			final Graphics2D g2,
			final Rect2 r)
	{
		/*
		 * Select glyph shape
		 */

		GeneralPath shape = null;

		if (MathUtils.approxEqual(getValue(), 0))
		{
			if (shapeAtZero == null)
			{
				/*
				 * F-shaped glyph
				 */

				shapeAtZero = new GeneralPath();
				// Ten corners within x -0.4..0.4 and y -0.45..0.45: top bar and stem 0.23 thick,
				// and a middle bar from y -0.07 to 0.16 reaching x 0.285.
				GraphicsUtils.moveTo(shapeAtZero, new Point2(-.4, -.45));

				GraphicsUtils.lineTo(shapeAtZero, new Point2(+.4, -.45));
				GraphicsUtils.lineTo(shapeAtZero, new Point2(+.4, -.22));
				GraphicsUtils.lineTo(shapeAtZero, new Point2(-0.17, -.22));
				GraphicsUtils.lineTo(shapeAtZero, new Point2(-0.17, -.07));
				GraphicsUtils.lineTo(shapeAtZero, new Point2(+0.28500000000000003, -.07));
				GraphicsUtils.lineTo(shapeAtZero, new Point2(+0.28500000000000003, +.16));
				GraphicsUtils.lineTo(shapeAtZero, new Point2(-0.17, +.16));
				GraphicsUtils.lineTo(shapeAtZero, new Point2(-0.17, +.45));
				GraphicsUtils.lineTo(shapeAtZero, new Point2(-0.4, +.45));
				shapeAtZero.closePath();
			}

			shape = shapeAtZero;
		}
		else if (MathUtils.approxEqual(getValue(), 1))
		{
			if (shapeAtOne == null)
			{
				/*
				 * T-shaped glyph
				 */

				shapeAtOne = new GeneralPath();
				// Eight corners: a crossbar 0.8 wide from y -0.45 to -0.22 and a stem 0.23 wide
				// centered on x 0, down to y 0.45.
				GraphicsUtils.moveTo(shapeAtOne, new Point2(-0.4, -0.45));
				GraphicsUtils.lineTo(shapeAtOne, new Point2(+0.4, -0.45));
				GraphicsUtils.lineTo(shapeAtOne, new Point2(+0.4, -.22));
				GraphicsUtils.lineTo(shapeAtOne, new Point2(+0.115, -.22));
				GraphicsUtils.lineTo(shapeAtOne, new Point2(+0.115, +.45));
				GraphicsUtils.lineTo(shapeAtOne, new Point2(-0.115, +.45));
				GraphicsUtils.lineTo(shapeAtOne, new Point2(-0.115, -.22));
				GraphicsUtils.lineTo(shapeAtOne, new Point2(-0.4, -.22));
				shapeAtOne.closePath();
			}

			shape = shapeAtOne;
		}

		/*
		 * Scale glyph shape to given rect
		 */

		if (shape != null)
		{
			GraphicsUtils.setColor(g2, ColorRGB.BLACK);
			final AffineTransform tran = g2.getTransform();

			final Point2 c = r.getCenter();
			g2.translate(c.x, c.y);

			// Half the width scales unit coordinates, so a 50-wide rect gives 25 and a glyph 20
			// wide.
			final double s = r.size.dx / 2;
			g2.scale(s, s);

			g2.fill(shape);

			// Restores the transform saved above so later painting on g2 is unscaled.
			g2.setTransform(tran);
		}
	}
}
