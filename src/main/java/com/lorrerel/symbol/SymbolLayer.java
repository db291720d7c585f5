/*
 * Base for one painted part of a symbol: subclasses supply the content and its bounds, and this
 * class resolves the color from a role and applies an optional transform. The color is looked up
 * from the symbol on every paint, so color changes show without rebuilding layers.
 */
package com.lorrerel.symbol;

import com.lorrerel.Action2;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import unnamed.Rect2;

public abstract class SymbolLayer {
	public static enum Color { FRAME, FILL, ICON, CUSTOM };
	private Symbol symbol;
	private Color colorType;
	private ColorRGB customColor;
	private AffineTransform transform;
	
	public SymbolLayer(Symbol theSymbol, Color theType, AffineTransform theTransform) {
		symbol = theSymbol;
		colorType = theType;
		transform = theTransform;
	}
	
	public SymbolLayer(Symbol theSymbol, ColorRGB color, AffineTransform theTransform) {
		symbol = theSymbol;
		colorType = Color.CUSTOM;
		customColor = color;
		transform = theTransform;
	}

	public SymbolLayer(Symbol theSymbol, Color theType) {
		this(theSymbol, theType, null);
	}
	
	protected abstract void paintContent(Graphics2D g);
	protected abstract Rect2 getContentBounds();

	public final void paintWithAlpha(Graphics2D g, double alpha) {
		Action2 undoAction = null;
		
		// A null transform paints in the caller's space; the undo runs in finally, so g is
		// restored even if painting throws.
		if (transform != null) {
			undoAction = GraphicsUtils.transformWith(g, transform);
		}
		try {
			ColorRGB theColor = null;
			switch (colorType) {
			case FRAME:
				theColor = symbol.getFrameColor();
				break;
			case FILL:
				theColor = symbol.getFillColor();
				break;
			case ICON:
				theColor = symbol.getIconColor();
				break;
			case CUSTOM:
				theColor = customColor;
				break;
			}
			// Alpha is applied only to the resolved color; render passes 1.
			GraphicsUtils.setColor(g, theColor.withAlpha(alpha));
			paintContent(g);
		}
		finally {
			if (undoAction != null) {
				undoAction.run();
			}
		}
	}
	
	public final void render(Graphics2D g) {
		paintWithAlpha(g, 1);
	}
	
	public final Rect2 getTransformedBounds() {
		Rect2 rect = getContentBounds();

		// Bounds go through the same transform as painting, so they match what is drawn.
		if (transform != null) {
			rect = GraphicsUtils.transformBounds(rect, transform);
		}
		
		return rect;
	}
}
