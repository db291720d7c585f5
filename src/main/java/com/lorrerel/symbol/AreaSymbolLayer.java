/*
 * Fills a fixed Area, given at construction, as the layer's content and reports the area's
 * bounding box as its content bounds.
 */
package com.lorrerel.symbol;

import java.awt.Graphics2D;
import java.awt.geom.Area;

import com.lorrerel.graphics.ColorRGB;
import unnamed.Rect2;

/**
 * A symbol layer that fills an area in the layer's color.
 */
public final class AreaSymbolLayer extends SymbolLayer {
	private final Area area;

	/**
	 * The colour comes either from a colour role such as FRAME or from a fixed colour; the area is
	 * kept as given.
	 */
	public AreaSymbolLayer(Area area, Symbol symbol, Color colorType) {
		super(symbol, colorType);
		this.area = area;
	}

	public AreaSymbolLayer(Area area, Symbol symbol, ColorRGB color) {
		super(symbol, color, null);
		this.area = area;
	}

	@Override
	protected final void paintContent(Graphics2D g) {
		g.fill(area);
	}

	@Override
	protected final Rect2 getContentBounds() {
		return new Rect2(area.getBounds2D());
	}
}
