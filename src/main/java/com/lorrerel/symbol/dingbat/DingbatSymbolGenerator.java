/*
 * Supplies a fixed set of dingbat symbols, each an enum constant holding a name, an outline shape
 * and fill and frame colors. Shapes are built once, when the enum initializes: most are read from
 * a "<name>Shape.xml" resource through DingbatSymbolRes and fall back to a font glyph outline if
 * reading throws, the star is built as a path, and the intl.no shape is read or else built and
 * exported. addLayers looks the symbol's id up in the static name map to apply a type's shape and
 * colors, and gives unknown ids the default layers.
 */
package com.lorrerel.symbol.dingbat;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.SymbolGenerator;
import com.lorrerel.symbol.SymbolSpec;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.Point2;
import unnamed.Rect2;

public class DingbatSymbolGenerator extends SymbolGenerator
{
	/**
	 * Raw map from each SymbolType name to its constant, filled once by the static block; names
	 * must be unique or a later constant replaces an earlier one.
	 */
	private static final HashMap typesByName;

	static {
		typesByName = new HashMap();
		// Calling values() initializes SymbolType if it is not yet initialized, and that loads
		// every constant's shape, so the first use of this class can do all the file reads and
		// fallbacks.
		for (final SymbolType type : SymbolType.values()) {
			DingbatSymbolGenerator.typesByName.put(type.getName(), type);
		}
	}

   /**
    * Private so that getInstance is the only way to get a generator.
    */
   private DingbatSymbolGenerator() {
   }

   @Override
   public final Iterable getSymbols() {
	   // Wraps a fresh values() array as a fixed-size list, giving every constant in declaration
	   // order.
	   return Arrays.asList(SymbolType.values());
   }
	
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static DingbatSymbolGenerator instance = null;
	
	public static DingbatSymbolGenerator getInstance() {
		if (DingbatSymbolGenerator.instance == null) {
			DingbatSymbolGenerator.instance = new DingbatSymbolGenerator();
		}
		
		return DingbatSymbolGenerator.instance;
	}
	
	@Override
	public final void addLayers(final Symbol symbol, final List layers) {
		// The id is matched against names such as "check.mark"; a null or unknown id finds nothing
		// and yields null.
		final SymbolType type = (SymbolType)typesByName.get(symbol.getId());

		if (type != null) {
			// For CHECK_MARK this lays out the check outline with the thin stroke, then sets fill
			// to green darkened by 0.3 and frame to green darkened by 0.6.
			addShapeLayers(symbol, layers, type.getShape(), SymbolGenerator.THIN_STROKE);
			symbol.setFillColor(type.getColor());
			symbol.setFrameColor(type.getAccentColor());
	   }
	   else {
	   	SymbolGenerator.addDefaultLayers(symbol, layers);
	   }
	}

	/**
	 * Reads the IntlNo shape file; if that throws, it builds the circle-and-bar outline instead
	 * and exports it under the same name.
	 */
	static Shape createIntlNoShape() {
		Shape result;
		final String shapeName = "IntlNo";
		try {
	   	result = DingbatSymbolGenerator.readShapeFile(shapeName);
		} catch (final Exception e) {
			System.err.println("Shape not found: " + shapeName + ". Falling back to local glyph symbol generation.");

			// Circle crossed by a diagonal bar, stroked into an outline and exported
			final double halfLineLength = 0.5;
			// With rotateAround turning (0.5, 0) by 45 and 225 degrees about the origin, the ends
			// land near (0.354, 0.354) and (-0.354, -0.354), a bar of length 1.0 through the
			// center.
			final double angle = 45.0;
			final double angleRads = Math.toRadians(angle);
			
			final Rect2 lineBounds = SymbolGenerator.unitBounds(0.6);
			final Rect2 ellipseBounds = lineBounds.inset(0.1);

			final Ellipse2D outerCircle = new Ellipse2D.Double(ellipseBounds.getX(), ellipseBounds.getY(), 
					ellipseBounds.getWidthValue(), ellipseBounds.getHeightValue());
			// Circle and bar share one path so a single stroke outlines both together.
			final GeneralPath shape = new GeneralPath(outerCircle);
			shape.setWindingRule(PathIterator.WIND_NON_ZERO);
			
			final Point2 line1start = new Point2(halfLineLength, 0.0).rotateAround(angleRads, Point2.ZERO);
			final Point2 line1end = new Point2(halfLineLength, 0.0).rotateAround(angleRads + Math.toRadians(180.0), Point2.ZERO);

			GraphicsUtils.moveTo(shape, line1start);
			GraphicsUtils.lineTo(shape, line1end);

			// A 0.2-wide stroke with butt caps ends the bar flat at its endpoints; wrapping the
			// stroked outline in an Area merges the places where ring and bar overlap.
			final BasicStroke stroke = new BasicStroke(0.2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
			result = new Area(stroke.createStrokedShape(shape));

			// The cast holds because result was just assigned an Area on this path.
			GraphicsUtils.exportShapeXml((Area)result, shapeName);
		}
		
		return result;
	}
	
	/**
	 * On any exception, runtime ones included, it logs to stderr and outlines the glyph in a
	 * 24-point font of the given family and style, passing bounds to textOutline.
	 */
	static Shape loadShape(final String shapeName, final String glyph, final String glyphFamily, final int glyphStyle, final Rect2 bounds) {
		Shape result;
		try {
	   	result = DingbatSymbolGenerator.readShapeFile(shapeName);
		} catch (final Exception e) {
			System.err.println("Shape not found: " + shapeName + ". Falling back to local glyph symbol generation.");
	   	result = GraphicsUtils.textOutline(glyph, new Font(glyphFamily, glyphStyle, 24), bounds);
		}
		
		return result;
	}

	private static Shape readShapeFile(final String shapeName) throws IOException {
		// The shape name gains a fixed suffix, so "Heart" reads "HeartShape.xml".
		return DingbatSymbolRes.getInstance().readShape(shapeName + "Shape.xml");
	}

	/**
	 * Built in code each time it is called, with no file lookup and no fallback.
	 */
	static Shape createStar() {
		final GeneralPath shape = new GeneralPath();
		GraphicsUtils.appendStar(shape, 5, 0.65, 0.3, -90.0, true, Point2.ZERO);
		return shape;
	}

	/**
	 * Each constant's shape is made once at enum initialization and shared by every symbol of that
	 * type.
	 */
	public enum SymbolType implements SymbolSpec
	{
		QUESTION_MARK("question.mark", 
				DingbatSymbolGenerator.loadShape("QuestionMark", "?", "Helvetica Neue", Font.BOLD, SymbolGenerator.unitBounds(0.6)), 
				ColorRGB.YELLOW, ColorRGB.YELLOW.darken(0.7)),
				
		CHECK_MARK("check.mark",
				DingbatSymbolGenerator.loadShape("CheckMark", "\u2714", "Zapf Dingbats", Font.PLAIN, SymbolGenerator.unitBounds(0.6)),
				ColorRGB.GREEN.darken(0.3), ColorRGB.GREEN.darken(0.6)),
						
		BALLOT_X("ballot.x",
				DingbatSymbolGenerator.loadShape("BallotX", "\u2718", "Zapf Dingbats", Font.PLAIN, SymbolGenerator.unitBounds(0.6)),
				ColorRGB.RED.darken(0.2), ColorRGB.RED.darken(0.6)),

		ASTERISK("asterisk", 
				DingbatSymbolGenerator.loadShape("Asterisk", "*", "Helvetica", Font.BOLD, SymbolGenerator.unitBounds(0.6)), 
				ColorRGB.GREEN, ColorRGB.GREEN.darken(0.5)),
				
		ARROW_RIGHT("arrow.right", 
				DingbatSymbolGenerator.loadShape("ArrowRight", "\uf0c6", "Wingdings 3",
						Font.PLAIN, SymbolGenerator.unitBounds(0.6)),
				ColorRGB.ORANGE, ColorRGB.ORANGE.darken(0.5)),

		STAR("star", 
				DingbatSymbolGenerator.createStar(), 
				ColorRGB.YELLOW, ColorRGB.ORANGE), 
				
		HAND_RIGHT("hand.right", 
				DingbatSymbolGenerator.loadShape("HandRight", "\uf045", "Wingdings 2", 
						Font.PLAIN, SymbolGenerator.unitBounds(0.6)), 
				ColorRGB.ORANGE.lighten(0.6), ColorRGB.ORANGE.darken(0.5)),
				
		HEART("heart", 
				DingbatSymbolGenerator.loadShape("Heart", "\u2665", "Symbol", 
						Font.PLAIN, SymbolGenerator.unitBounds(0.6)), 
				ColorRGB.RED, ColorRGB.RED.darken(0.5)),
				
		LIGHTNING("lightning", 
				DingbatSymbolGenerator.loadShape("Lightning", "\uf07e", "Webdings",
						Font.PLAIN, SymbolGenerator.unitBounds(0.6)),
				ColorRGB.YELLOW, ColorRGB.RED),
				
		INTL_NO("intl.no", 
				DingbatSymbolGenerator.createIntlNoShape(), 
				ColorRGB.RED, ColorRGB.RED.darken(0.7));
		
		private String name;
		private Shape shape;
		private ColorRGB color;
		private ColorRGB accentColor;
	   
		private SymbolType(final String name, final Shape shape, final ColorRGB color, final ColorRGB accentColor) {
			this.name = name;
			this.shape = shape;
			this.color = color;
			this.accentColor = accentColor;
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
