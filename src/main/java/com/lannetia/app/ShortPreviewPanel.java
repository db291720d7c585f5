/*
 * Draws a date range sample. On each paint it builds a DateRangeShape with the short preview text
 * and the owner's initialGroup, aligns it inside the panel inset by 5.0, and draws it.
 */
package com.lannetia.app;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.DateRangeShape;
import unnamed.Point2;
import unnamed.Rect2;

final class ShortPreviewPanel extends JPanel {
	private ElementTextDialog owner;

	ShortPreviewPanel(ElementTextDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void paint(Graphics graphics) {
		super.paint(graphics);

		Graphics2D graphics2d = (Graphics2D) graphics;
		GraphicsUtils.enableAntialiasing(graphics2d);

		// The bounds are moved to a zero origin because getBounds is relative to the parent
		// container.
		Rect2 bounds = new Rect2(getBounds()).withOrigin(Point2.ZERO);

		DateRangeShape shape = new DateRangeShape(this, FLRes.INSTANCE.getString("fl.elementtext.preview.short"),
				owner.initialGroup, false);

		// The alignment runs on every paint, so the sample follows resizing of the panel.
		shape.setFrame(shape.getBaseRect().align(bounds.inset(5.0), 18));

		shape.paint(graphics2d, false);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(400, 200);
	}
}
