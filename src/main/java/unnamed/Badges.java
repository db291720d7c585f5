/*
 * Sizes and paints numbered badges: a bubble filled pale yellow and stroked dark orange, with a
 * non-zero number drawn centered in a small bold font. Bounds are first built at the origin and
 * then aligned to a point, so paintBadgeAt paints exactly the rectangle boundsAt returns for the
 * same point and number.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Font;
import java.awt.Graphics2D;

public final class Badges {
	public static Rect2 createBadgeBounds(Integer n) {
		Point2 origin = Point2.ZERO;
		double radius = 10.0;
		if (n != null) {
			// Width grows 5 per extra digit: n = 123 has 3 characters, so the width is 10 + 5 * 2
			// = 20 and the height stays 10; null keeps 10.
			radius += 5.0 * (n.toString().length() - 1);
		}
		Vector2D size = new Vector2D(radius, 10.0);
		return new Rect2(origin, size);
	}

	public static void paintBadgeAt(Graphics2D g2d, Point2 point, Integer n) {
		Rect2 bounds = boundsAt(point, n);
		paintBadge(g2d, bounds, n);
	}

	public static void paintBadge(Graphics2D g2d, Rect2 bounds, Integer n) {
		Point2 point = bounds.getCenter();
		double incircleRadius = 10.0;
		double baseFactor = 0.75;
		GraphicsUtils.fillBubble(g2d, point, bounds.size.dx / 2, bounds.size.dy / 2, incircleRadius, FILL_COLOR,
				STROKE_COLOR, baseFactor);

		if (n != null && n != 0) {
			GraphicsUtils.setColor(g2d, ColorRGB.BLACK);
			g2d.setFont(badgeFont);
			// 146: alignment flags for centering on the point
			GraphicsUtils.drawAligned(g2d, n.toString(), point, 146);
		}
	}

	public static Rect2 boundsAt(Point2 point, Integer n) {
		Rect2 rect = createBadgeBounds(n);
		rect = rect.alignAt(point, 146);
		return rect;
	}

	private static final Font badgeFont = new Font("SansSerif", Font.BOLD, 7);
	public static final ColorRGB FILL_COLOR = ColorRGB.YELLOW.lighten(0.5);
	public static final ColorRGB STROKE_COLOR = ColorRGB.ORANGE.darken(0.5);
}
