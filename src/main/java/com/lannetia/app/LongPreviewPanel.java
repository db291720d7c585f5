/*
 * Draws a labeled node sample. On each paint it builds a LabeledNodeShape with the long preview
 * text and the owner's initialAnnotation, aligns it inside the panel, and draws it with
 * antialiasing.
 */
package com.lannetia.app;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.LabeledNodeShape;
import unnamed.Point2;
import unnamed.Rect2;

final class LongPreviewPanel extends JPanel {
	private ElementTextDialog owner;

	LongPreviewPanel(ElementTextDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void paint(Graphics graphics) {
		super.paint(graphics);

		Graphics2D g2 = (Graphics2D) graphics;
		GraphicsUtils.enableAntialiasing(g2);

		// The bounds are moved to a zero origin so that alignment uses panel-local coordinates
		// rather than the position inside the parent.
		Rect2 bounds = new Rect2(getBounds()).withOrigin(Point2.ZERO);

		LabeledNodeShape shape = new LabeledNodeShape(this, FLRes.INSTANCE.getString("fl.elementtext.preview.long"), 0,
				owner.initialAnnotation);

		// The shape is aligned inside the bounds inset by 5.0 so that it stays clear of the panel
		// edges.
		shape.setFrame(shape.getBaseRect().align(bounds.inset(5.0), 18));

		shape.paint(g2, false);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(400, 200);
	}
}
