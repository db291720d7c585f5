/*
 * Base for symbol generators and home of the built-in layer shapes used by generator-less symbols.
 * Subclasses that keep this addLayers get the dashed unit square, and fromFile and fromSource
 * return null unless overridden. Shapes are in unit coordinates that Symbol.paint later scales.
 * Each helper adds a fill layer before its frame layer, so the frame paints on top.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.ColorRGB;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;

import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Vector2D;

public abstract class SymbolGenerator {
	/**
	 * Dash and stroke sizes are in unit coordinates: at paint scale 32 the 0.05 stroke is 1.6
	 * pixels wide, with dashes 3.2 on and 3.84 off.
	 */
	private final static float DASH_PATTERN[] = {0.1f, 0.12f};
	protected final static BasicStroke THIN_STROKE = new BasicStroke(0.05f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	private static BasicStroke DASHED_STROKE = new BasicStroke(0.05f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, DASH_PATTERN, 0);
	private static Shape UNIT_SHAPE;
	
	public abstract Iterable getSymbols();

	public void addLayers(Symbol symbol, List layers) {
		addDefaultLayers(symbol, layers);
	}

	public Symbol fromFile(String path, Object anchor) {
		return null;
	}

	public Symbol fromSource(Object source, Object anchor) {
		return null;
	}

	public static Rect2 unitBounds(double radius) {
		return new Rect2(-0.6, -0.6, 1.2, 1.2, (byte) 0);
	}
	
	protected static Shape getUnitSquare() {
		// Created once and shared by every caller.
		if(UNIT_SHAPE == null) {
			UNIT_SHAPE = new Rectangle2D.Double(-0.5, -0.5, 1, 1);
		}
		return UNIT_SHAPE;
	}

	protected static void addDefaultLayers(Symbol symbol, List layers) {
		addShapeLayers(symbol, layers, getUnitSquare(), DASHED_STROKE);
		// Default symbols are filled white, replacing the symbol's current fill color.
		symbol.setFillColor(ColorRGB.WHITE);
	}

	protected static void addMultipleLayers(Symbol symbol, List layers) {		
		double MULTIPLE_BACKGROUND_DELTA = 0.195d;
		// The back and front squares are shifted by -0.195 and +0.195 on both axes from the middle
		// one; each is lighter than the one behind it and is added in back-to-front order.
		Vector2D delta = new Vector2D(MULTIPLE_BACKGROUND_DELTA, MULTIPLE_BACKGROUND_DELTA);
		Vector2D size = new Vector2D(0.6, 0.6);
		
		Rect2 middleRect = new Rect2(Point2.ZERO, size).withOrigin(Point2.ZERO);
		Rect2 backRect = middleRect.translate(delta.negate());
		Rect2 frontRect = middleRect.translate(delta);
		
		ColorRGB backColor = ColorRGB.BLUE.lighten(0.5d);
		addColoredShapeLayers(symbol, layers, backRect.toRectangle2D(), backColor, THIN_STROKE);
		
		ColorRGB middleColor = backColor.lighten(0.5d);
		addColoredShapeLayers(symbol, layers, middleRect.toRectangle2D(), middleColor, THIN_STROKE);
		
		ColorRGB frontColor = middleColor.lighten(0.5d);
		addColoredShapeLayers(symbol, layers, frontRect.toRectangle2D(), frontColor, THIN_STROKE);
	}
	
	protected static void addAddLayers(Symbol symbol, List layers) {
		// Plus sign made of two 0.2-wide bars crossing at 0.4 to 0.6, spanning 0 to 1 instead of
		// being centered on the origin.
		Area area = new Area(new Rectangle2D.Double(0.0, 0.4, 1.0, 0.2));
		area.add(new Area(new Rectangle2D.Double(0.4, 0.0, 0.2, 1.0)));
		layers.add(new AreaSymbolLayer(area, symbol, ColorRGB.BLACK));
	}

	protected static void addShapeLayers(Symbol symbol, List layers, Shape shape, Stroke stroke) {
		Area symbolArea = new Area(shape); 
		layers.add(new AreaSymbolLayer(symbolArea,  symbol, SymbolLayer.Color.FILL));
		// The frame layer is the stroke's outline turned into an area, so it covers the stroke
		// width around the shape's edge.
		symbolArea = new Area(stroke.createStrokedShape(shape)); 
		layers.add(new AreaSymbolLayer(symbolArea,  symbol, SymbolLayer.Color.FRAME));
	}

	private static void addColoredShapeLayers(Symbol symbol, List layers, Shape shape, ColorRGB fillColor, Stroke stroke) {
		Area symbolArea = new Area(shape); 
		layers.add(new AreaSymbolLayer(symbolArea,  symbol, fillColor));
		symbolArea = new Area(stroke.createStrokedShape(shape)); 
		layers.add(new AreaSymbolLayer(symbolArea,  symbol, SymbolLayer.Color.FRAME));
	}
}
