/*
 * Adapts a list of SymbolLayer objects to Drawable: draw renders every layer at full alpha in list
 * order, and getBounds unions each layer's transformed bounds, starting from Rect2.EMPTY so an
 * empty list gives empty bounds.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.Drawable;

import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.List;

import unnamed.Rect2;

public class PaintableSymbolLayers implements Drawable {
	
	private List layers;
	
	public PaintableSymbolLayers(List theLayers) {
		this.layers = theLayers;
	}
	
	@Override
	public final void draw(Graphics2D g) {
		for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
			SymbolLayer layer = (SymbolLayer) iterator.next();
			layer.render(g);
		}
	}
	
	@Override
	public final Rect2 getBounds() {
		Rect2 result = Rect2.EMPTY;

		for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
			SymbolLayer layer = (SymbolLayer) iterator.next();
			result = result.union(layer.getTransformedBounds());
		}
		
		return result;
	}
}
