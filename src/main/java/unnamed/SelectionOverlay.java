/*
 * Paints the drag rectangle as a translucent white fill with a half-transparent black outline, and
 * only while an end point is set. Its shape bounds are the drag bounds, so rebuildShape has
 * nothing to do.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Graphics2D;

public final class SelectionOverlay extends RubberBand {
	private static ColorRGB fillColor = ColorRGB.WHITE.withAlpha(0.3);
	private static ColorRGB outlineColor = ColorRGB.BLACK.withAlpha(0.5);

	public SelectionOverlay(PanningScrollPane panningScrollPane) {
		super(panningScrollPane);
	}

	final void paintSelection(Graphics2D graphics) {
		if (getEndPoint() != null) {
			Rect2 drawRect = getDragBounds().toRect2();

			GraphicsUtils.setColor(graphics, fillColor);
			GraphicsUtils.fillRect(graphics, drawRect);

			GraphicsUtils.setColor(graphics, outlineColor);
			// The outline coordinates are cast to int, dropping fractions.
			graphics.drawRect((int) drawRect.origin.x, (int) drawRect.origin.y, (int) drawRect.size.dx, (int) drawRect.size.dy);
		}
	}

	@Override
	protected final void rebuildShape() {
	}

	@Override
	protected final Rect2i getShapeBounds() {
		return getDragBounds();
	}
}
