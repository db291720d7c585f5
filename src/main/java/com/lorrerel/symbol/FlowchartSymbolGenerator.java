/*
 * Holds a fixed catalogue of flowchart outlines and turns a symbol whose id names one of them into
 * drawing layers. Each SymbolType constant holds a name, an outline shape and an optional detail
 * drawing, all built once when the enum initializes, using the private helpers polygon, regular,
 * lines and the named path builders. A static map from name to constant lets addLayers look a
 * symbol up by its id. It passes the outline with the thin stroke to addShapeLayers, adds a
 * stroked layer for any detail, and sets a white fill and a black frame. Ids not in the map fall
 * back to the default layers.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.ColorRGB;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the flowchart symbols: outlines drawn in a frame color over a white fill, inside the
 * unit square centred on the origin (from -0.5 to 0.5, y growing downwards).
 */
public class FlowchartSymbolGenerator extends SymbolGenerator
{
	/**
	 * Keys are the constants' names, so a symbol's id must equal a name such as "rectangle.lined"
	 * to be found.
	 */
	private static final HashMap typesByName;

	static {
		typesByName = new HashMap();
		for (final SymbolType type : SymbolType.values()) {
			typesByName.put(type.getName(), type);
		}
	}

	private FlowchartSymbolGenerator() {
	}

	@Override
	public final Iterable getSymbols() {
		// Lists the constants in declaration order.
		return Arrays.asList(SymbolType.values());
	}

	private static FlowchartSymbolGenerator instance = null;

	/**
	 * Created on the first call and reused after that.
	 */
	public static FlowchartSymbolGenerator getInstance() {
		if (instance == null) {
			instance = new FlowchartSymbolGenerator();
		}
		return instance;
	}

	@Override
	public final void addLayers(final Symbol symbol, final List layers) {
		// A null or unknown id gives null here and so takes the default branch.
		final SymbolType type = (SymbolType) typesByName.get(symbol.getId());
		if (type != null) {
			addShapeLayers(symbol, layers, type.getShape(), SymbolGenerator.THIN_STROKE);
			// Inner lines (of the lined, double and cylinder shapes) are drawn in the frame color.
			if (type.getDetail() != null) {
				// The detail is stroked with the thin stroke and its outline turned into an Area,
				// so filling it draws the line itself instead of filling the region the detail
				// encloses.
				layers.add(new AreaSymbolLayer(new Area(SymbolGenerator.THIN_STROKE.createStrokedShape(type.getDetail())), symbol, SymbolLayer.Color.FRAME));
			}
			symbol.setFillColor(ColorRGB.WHITE);
			symbol.setFrameColor(ColorRGB.BLACK);
		}
		else {
			SymbolGenerator.addDefaultLayers(symbol, layers);
		}
	}

	/**
	 * Takes x, y pairs: the first pair starts the path, each later pair adds a straight edge, and
	 * closePath joins back to the start. It needs an even count of values, since an odd count
	 * reads past the end of the array.
	 */
	private static Shape polygon(final double... xy) {
		final GeneralPath path = new GeneralPath();
		path.moveTo(xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			path.lineTo(xy[i], xy[i + 1]);
		}
		path.closePath();
		return path;
	}

	/**
	 * A regular polygon of the given corners with radius 0.5, the first corner at the given angle
	 * in degrees.
	 */
	private static Shape regular(final int corners, final double startDegrees) {
		// For regular(8, 22.5), corners sit at 22.5°, 67.5° and so on, so the octagon has flat
		// top, bottom and sides. regular(5, -90) puts its first corner at y -0.5, the top, since y
		// grows downwards.
		final double[] xy = new double[corners * 2];
		for (int i = 0; i < corners; i++) {
			final double a = Math.toRadians(startDegrees + 360.0 * i / corners);
			xy[2 * i] = 0.5 * Math.cos(a);
			xy[2 * i + 1] = 0.5 * Math.sin(a);
		}
		return polygon(xy);
	}

	private static Shape lines(final double... xy) {
		final GeneralPath path = new GeneralPath();
		// Each group of four values (x1, y1, x2, y2) becomes a separate open segment that is never
		// closed; addLayers only strokes these details.
		for (int i = 0; i < xy.length; i += 4) {
			path.moveTo(xy[i], xy[i + 1]);
			path.lineTo(xy[i + 2], xy[i + 3]);
		}
		return path;
	}

	/** A page whose bottom edge is one wave. */
	private static Shape document() {
		final Path2D path = new Path2D.Double();
		path.moveTo(-0.5, -0.35);
		path.lineTo(0.5, -0.35);
		path.lineTo(0.5, 0.25);
		// A cubic and then a quadratic curve form the wavy bottom edge, ending at (-0.5, 0.3)
		// before closePath draws the left side.
		path.curveTo(0.25, 0.1, 0.0, 0.45, -0.25, 0.4);
		path.quadTo(-0.4, 0.37, -0.5, 0.3);
		path.closePath();
		return path;
	}

	/** A screen: pointed on the left, rounded on the right. */
	private static Shape display() {
		final Path2D path = new Path2D.Double();
		path.moveTo(-0.5, 0.0);
		path.lineTo(-0.25, -0.35);
		path.lineTo(0.3, -0.35);
		// Two quadratic curves with corner control points round the right end through (0.5, 0).
		path.quadTo(0.5, -0.35, 0.5, 0.0);
		path.quadTo(0.5, 0.35, 0.3, 0.35);
		path.lineTo(-0.25, 0.35);
		path.closePath();
		return path;
	}

	/** A rectangle whose left side bows inwards. */
	private static Shape bowLeft() {
		final Path2D path = new Path2D.Double();
		path.moveTo(-0.5, -0.35);
		path.lineTo(0.5, -0.35);
		path.lineTo(0.5, 0.35);
		path.lineTo(-0.5, 0.35);
		// The control point at x -0.3 pulls the left edge inwards on its way back to the start.
		path.quadTo(-0.3, 0.0, -0.5, -0.35);
		path.closePath();
		return path;
	}

	/** A rectangle whose left and right sides bow outwards. */
	private static Shape bowOut() {
		final Path2D path = new Path2D.Double();
		path.moveTo(-0.4, -0.35);
		path.lineTo(0.4, -0.35);
		// Control points at x ±0.6 bulge the sides out past the top and bottom corners at ±0.4.
		path.quadTo(0.6, 0.0, 0.4, 0.35);
		path.lineTo(-0.4, 0.35);
		path.quadTo(-0.6, 0.0, -0.4, -0.35);
		path.closePath();
		return path;
	}

	/** A drum standing upright, its top an ellipse. */
	private static Shape cylinder() {
		// A body rectangle from y -0.35 to 0.35, joined with ellipses of height 0.2 centred on its
		// top and bottom edges, gives rounded ends.
		final Area area = new Area(new Rectangle2D.Double(-0.4, -0.35, 0.8, 0.7));
		area.add(new Area(new Ellipse2D.Double(-0.4, -0.45, 0.8, 0.2)));
		area.add(new Area(new Ellipse2D.Double(-0.4, 0.25, 0.8, 0.2)));
		return area;
	}

	/** A band with a wave along its top and bottom. */
	private static Shape tape() {
		final Path2D path = new Path2D.Double();
		path.moveTo(-0.5, -0.3);
		// Each long edge's two cubic control points lie on opposite sides of it, making an
		// S-shaped wave; the bottom runs the same wave from right to left.
		path.curveTo(-0.25, -0.45, 0.25, -0.15, 0.5, -0.3);
		path.lineTo(0.5, 0.3);
		path.curveTo(0.25, 0.45, -0.25, 0.15, -0.5, 0.3);
		path.closePath();
		return path;
	}

	/** A circle with a pointer below it, for a reference to another page. */
	private static Shape offPage() {
		// Five corners: a rectangle top whose lower sides run in to a point at (0, 0.45).
		return polygon(-0.4, -0.45, 0.4, -0.45, 0.4, 0.15, 0.0, 0.45, -0.4, 0.15);
	}

	/**
	 * Each constant builds its outline when the enum initializes; the detail is an extra line
	 * drawing or null.
	 */
	public enum SymbolType implements SymbolSpec
	{
		RECTANGLE("rectangle", new Rectangle2D.Double(-0.5, -0.35, 1.0, 0.7), null),
		/**
		 * The detail is two vertical lines at x ±0.4 spanning the full height.
		 */
		RECTANGLE_LINED("rectangle.lined", new Rectangle2D.Double(-0.5, -0.35, 1.0, 0.7), lines(-0.4, -0.35, -0.4, 0.35, 0.4, -0.35, 0.4, 0.35)),
		RECTANGLE_ROUND("rectangle.round", new RoundRectangle2D.Double(-0.5, -0.35, 1.0, 0.7, 0.3, 0.3), null),
		CIRCLE("circle", new Ellipse2D.Double(-0.5, -0.5, 1.0, 1.0), null),
		/**
		 * The detail is an inner ring of radius 0.38.
		 */
		CIRCLE_DOUBLE("circle.double", new Ellipse2D.Double(-0.5, -0.5, 1.0, 1.0), new Ellipse2D.Double(-0.38, -0.38, 0.76, 0.76)),
		LOZENGE("lozenge", polygon(0.0, -0.5, 0.5, 0.0, 0.0, 0.5, -0.5, 0.0), null),
		HEXAGON("hexagon", polygon(-0.5, 0.0, -0.3, -0.35, 0.3, -0.35, 0.5, 0.0, 0.3, 0.35, -0.3, 0.35), null),
		OVAL("oval", new RoundRectangle2D.Double(-0.5, -0.3, 1.0, 0.6, 0.6, 0.6), null),
		PARALLELOGRAM("parallelogram", polygon(-0.3, -0.35, 0.5, -0.35, 0.3, 0.35, -0.5, 0.35), null),
		TRAPEZOID_DOWN("trapezoid.down", polygon(-0.5, -0.35, 0.5, -0.35, 0.3, 0.35, -0.3, 0.35), null),
		SQUARE("square", new Rectangle2D.Double(-0.45, -0.45, 0.9, 0.9), null),
		/**
		 * The detail is one horizontal line at y -0.3 and one vertical line at x -0.3, marking off
		 * a top row and a left column.
		 */
		SQUARE_LINED("square.lined", new Rectangle2D.Double(-0.45, -0.45, 0.9, 0.9), lines(-0.45, -0.3, 0.45, -0.3, -0.3, -0.45, -0.3, 0.45)),
		CRYSTAL("crystal", polygon(-0.3, -0.45, 0.3, -0.45, 0.5, -0.15, 0.0, 0.5, -0.5, -0.15), null),
		PENTAGON("pentagon", regular(5, -90.0), null),
		OCTAGON("octagon", regular(8, 22.5), null),
		TRIANGLE_UP("triangle.up", polygon(0.0, -0.45, 0.5, 0.4, -0.5, 0.4), null),
		TRIANGLE_DOWN("triangle.down", polygon(-0.5, -0.4, 0.5, -0.4, 0.0, 0.45), null),
		DISPLAY("display", display(), null),
		DOCUMENT("document", document(), null),
		RECTANGLE_BOW_LEFT("rectangle.bow.left", bowLeft(), null),
		RECTANGLE_BOW_OUT("rectangle.bow.out", bowOut(), null),
		SLANT("slant", polygon(-0.5, -0.15, 0.5, -0.35, 0.5, 0.35, -0.5, 0.35), null),
		SQUARE_CIRCLE("square.circle", new Rectangle2D.Double(-0.45, -0.45, 0.9, 0.9), new Ellipse2D.Double(-0.35, -0.35, 0.7, 0.7)),
		/**
		 * The detail arc starts at 180° and sweeps 180°, giving the half of the top ellipse that
		 * faces the body, left open, so the lid edge shows.
		 */
		CYLINDER("cylinder", cylinder(), new Arc2D.Double(-0.4, -0.45, 0.8, 0.2, 180.0, 180.0, Arc2D.OPEN)),
		CARD("card", polygon(-0.3, -0.35, 0.5, -0.35, 0.5, 0.35, -0.5, 0.35, -0.5, -0.15), null),
		TAPE("tape", tape(), null),
		STRIP("strip", polygon(-0.5, -0.2, 0.5, -0.2, 0.5, 0.2, -0.5, 0.2), null),
		CONNECTOR_OFF_PAGE("connector.off.page", offPage(), null),
		CONNECTOR_ON_PAGE("connector.on.page", new Ellipse2D.Double(-0.3, -0.3, 0.6, 0.6), null);

		private final String name;
		private final Shape shape;
		private final Shape detail;

		/**
		 * Names must be unique, since with duplicates the map keeps only the later constant.
		 */
		private SymbolType(final String name, final Shape shape, final Shape detail) {
			this.name = name;
			this.shape = shape;
			this.detail = detail;
		}

		@Override
		public final String getName() {
			return this.name;
		}

		public final Shape getShape() {
			return this.shape;
		}

		public final Shape getDetail() {
			return this.detail;
		}
	}
}
