/*
 * Supplies balloon symbols in the same way as the dingbat generator: each enum constant holds a
 * name, a shape and fill and frame colors, and addLayers turns a symbol's id into its type through
 * the static name map, giving unknown ids the default layers. Shapes are read from
 * "<name>Shape.xml" via WritingSymbolRes, or else outlined from a Webdings glyph, once when the
 * enum initializes.
 */
package com.lorrerel.symbol.writing;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.SymbolGenerator;
import com.lorrerel.symbol.SymbolSpec;

import java.awt.Font;
import java.awt.Shape;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.Rect2;

public class WritingSymbolGenerator extends SymbolGenerator
{
	/**
	 * Each name is put twice, first by the SymbolType constructor and then by the static block;
	 * both puts use the same key and constant, so one entry per name remains.
	 */
	static final HashMap typesByName;

	static {
		typesByName = new HashMap();
		for (final SymbolType type : SymbolType.values()) {
			typesByName.put(type.getName(), type);
		}
	}

   private WritingSymbolGenerator() {
   }

   @Override
   public final Iterable getSymbols() {
	   // Returns a fixed-size list over a fresh values() array, in declaration order.
	   return Arrays.asList(SymbolType.values());
   }
	
	private static WritingSymbolGenerator instance = null;
	
	/**
	 * Created on the first call and reused by every later one.
	 */
	public static WritingSymbolGenerator getInstance() {
		if (WritingSymbolGenerator.instance == null) {
			WritingSymbolGenerator.instance = new WritingSymbolGenerator();
		}
		
		return WritingSymbolGenerator.instance;
	}
	
	@Override
	public final void addLayers(final Symbol symbol, final List layers) {
		// A null or unknown id finds no entry and yields null, which sends the symbol to the
		// default layers.
		final SymbolType type = (SymbolType)typesByName.get(symbol.getId());

		if (type != null) {
			// For BALLOON_SHOUT the fill is red lightened by 0.9 and the frame plain red.
			addShapeLayers(symbol, layers, type.getShape(), SymbolGenerator.THIN_STROKE);
			symbol.setFillColor(type.getColor());
			symbol.setFrameColor(type.getAccentColor());
	   }
	   else {
	   	SymbolGenerator.addDefaultLayers(symbol, layers);
	   }
	}

	/**
	 * On any exception from reading "<shapeName>Shape.xml", it logs to stderr and outlines the
	 * glyph in a 24-point font instead.
	 */
	static Shape loadShape(final String shapeName, final String glyph, final String glyphFamily, final int glyphStyle, final Rect2 bounds) {
		Shape result;
		try {
	   	result = WritingSymbolRes.getInstance().readShape(shapeName + "Shape.xml");
		} catch (final Exception e) {
			System.err.println("Shape not found: " + shapeName + ". Falling back to local glyph symbol generation.");
	   	// The font is always plain, whatever glyphStyle is passed; every constant here passes
	   	// Font.PLAIN.
	   	result = GraphicsUtils.textOutline(glyph, new Font(glyphFamily, Font.PLAIN, 24), bounds);
		}
		
		return result;
	}

	public enum SymbolType implements SymbolSpec
	{
		BALLOON_TALK("balloon.talk", WritingSymbolGenerator.loadShape("BalloonTalk", "\uf028", "Webdings", 
				Font.PLAIN, SymbolGenerator.unitBounds(0.6)), ColorRGB.BLUE.lighten(0.9), ColorRGB.BLUE),

		BALLOON_THINK("balloon.think", WritingSymbolGenerator.loadShape("BalloonThink", "\uf05b", "Webdings", 
				Font.PLAIN, SymbolGenerator.unitBounds(0.6)), ColorRGB.BLACK.lighten(0.9), ColorRGB.BLACK.lighten(0.3)),
		
		BALLOON_SHOUT("balloon.shout", WritingSymbolGenerator.loadShape("BalloonShout", "\uf07b", "Webdings", 
				Font.PLAIN, SymbolGenerator.unitBounds(0.6)), ColorRGB.RED.lighten(0.9), ColorRGB.RED),
		
		BALLOON_DIALOG("balloon.dialog", WritingSymbolGenerator.loadShape("BalloonDialog", "\uf05e", "Webdings", 
				Font.PLAIN, SymbolGenerator.unitBounds(0.6)), ColorRGB.BLUE.lighten(0.9), ColorRGB.BLUE);
		
		private String name;
		private Shape shape;
		private ColorRGB color;
		private ColorRGB accentColor;
	   
		private SymbolType(final String name, final Shape shape, final ColorRGB color, final ColorRGB accentColor) {
			this.name = name;
			this.shape = shape;
			this.color = color;
			this.accentColor = accentColor;
			// Registers the constant as it is built, before the static block's loop adds it again.
			WritingSymbolGenerator.typesByName.put(name, this);
		}
		
		@Override
		public final String getName() {
			return this.name;
		}
		
		public final Shape getShape() {
			return this.shape;
		}
		
		public final ColorRGB getColor() {
			return this.color;
		}
		
		public final ColorRGB getAccentColor() {
			return this.accentColor;
		}
	}
}
