/*
 * Draws a sample task in the dialog. On every paint it builds a TaskShape with the long preview
 * text, the document's default preview entity class and the owner's three font fields, then fits
 * the shape into the panel and draws it.
 */
package com.lannetia.app;

import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.TaskShape;

final class EntityPreviewPanel extends JPanel {
	private ElementTextDialog owner;

	EntityPreviewPanel(ElementTextDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void paint(Graphics graphics) {
		super.paint(graphics);

		Graphics2D g2 = (Graphics2D) graphics;
		GraphicsUtils.enableAntialiasing(g2);

		// getBounds is relative to the parent, so the origin is moved to zero to get panel-local
		// coordinates.
		Rect2 bounds = new Rect2(getBounds()).withOrigin(Point2.ZERO);

		EntityClass ec = owner.document.getDefaultPreviewEntityClass();

		// The shape is rebuilt on each paint, so a repaint always reflects the owner's current
		// font fields.
		TaskShape shape = new TaskShape(this, FLRes.INSTANCE.getString("fl.elementtext.preview.long"), 0, ec, 0.0, 0.0,
				owner.elementSettings, owner.initialElement, owner.initialSettings);

		// The shape's base rectangle is aligned inside the bounds inset by 5.0.
		shape.setFrame(shape.getBaseRect().align(bounds.inset(5.0), 18));

		shape.paint(g2, false);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(600, 200);
	}
}
