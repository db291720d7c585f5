/*
 * Text layer that passes its symbol and Color.ICON to the superclass; its paint and content-bounds
 * methods each throw a RuntimeException whenever called.
 */
package com.lorrerel.symbol;

import java.awt.Graphics2D;

import unnamed.Rect2;

public class TextSymbolLayer extends SymbolLayer
{
	public TextSymbolLayer(final Symbol theSymbol) {
		super(theSymbol, Color.ICON);
	}

	@Override
	protected final void paintContent(final Graphics2D g) {
		throw new RuntimeException("TextSymbolLayer.draw() is unimplemented.");
	}
	
	@Override
	protected final Rect2 getContentBounds() {
		throw new RuntimeException("TextSymbolLayer.getLayerFrame() is unimplemented.");
	}
}
