/*
 * Represents a symbol identified by its generator and id, plus an optional XML element, three
 * colors and a lazily built list of layers. Layers come from the generator or, for the
 * generator-less constants, from built-in shapes chosen by id. Their union is cached as bounds
 * until setElement replaces the element. Painting and bound queries reuse one AffineTransform
 * field, resetting it each time. Layers read the colors at paint time, so the color setters need
 * no cache reset.
 */
package com.lorrerel.symbol;

import com.lorrerel.Action2;
import com.lorrerel.WeightedChooser;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.ImageCanvas;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ElementConvertible;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Vector2D;
import unnamed.Vector2i;
import unnamed.XmlConvertible;
import unnamed.XmlUtils;

public class Symbol implements XmlConvertible, ElementConvertible {
	private final static ColorRGB DEFAULT_FRAME_COLOR = ColorRGB.BLACK; 
	private final static ColorRGB DEFAULT_FILL_COLOR = ColorRGB.BLUE.lighten(0.75);
	private final static ColorRGB DEFAULT_ICON_COLOR = ColorRGB.BLACK; 
	
	/**
	 * Generator-less constants; fromElement returns these same instances, so the helpers at the
	 * end can compare by identity.
	 */
	public static final Symbol NONE = new Symbol("none");
	public static final Symbol MULTIPLE = new Symbol("multiple");
	public static final Symbol INHERITED = new Symbol("inherited");
	
	private static Symbol MISSING = new Symbol("missing");
	public static final Symbol ADD = new Symbol("add");
	
	private SymbolGenerator generator;
	private String id;
	private Object element;
	private ColorRGB frameColor;
	private ColorRGB fillColor;
	private ColorRGB iconColor;
	private List layers; 
	private Rect2 bounds;
	/**
	 * Scratch transform shared by paint, getAnchor and getTransformedBounds; each resets it before
	 * use.
	 */
	private AffineTransform transform;
	
	public Symbol(SymbolGenerator theGenerator, String theId) {
		this.generator = theGenerator;
		this.id = theId;
		initDefaults();
	}
	
	private Symbol(String theId) {
		this.id = theId;
		initDefaults();
	}
	
	private void initDefaults() {
		this.frameColor = DEFAULT_FRAME_COLOR;
		this.fillColor = DEFAULT_FILL_COLOR;
		this.iconColor = DEFAULT_ICON_COLOR;
		this.layers = null;
		this.bounds = null;
		this.transform = new AffineTransform();
	}
	
	public final SymbolGenerator getGenerator() {
		return generator;
	}
	
	public final String getId() {
		return id;
	}
	
	public final ColorRGB getFrameColor() {
		return frameColor;
	}
	
	public final ColorRGB getFillColor() {
		return fillColor;
	}
	
	public final ColorRGB getIconColor() {
		return iconColor;
	}
	
	public final Object getElement() {
		return element;
	}
	
	public final void setElement(Object theElement) {
		// Reference comparison; a different element drops the cached layers and bounds so they are
		// rebuilt from it.
		if(this.element != theElement) {
			element = theElement;
			layers = null;
			bounds = null;
		}
	}

	public final void setFrameColor(ColorRGB color) {
		ColorRGB newColor;

		// Null restores the default color instead of being stored; the other two setters work the
		// same way.
		if(color == null) {
			newColor = DEFAULT_FRAME_COLOR;
		}
		else {
			newColor = color;
		}
		
		if(WeightedChooser.notEqual(frameColor, newColor)) {
			frameColor = newColor;
		}
	}
	
	public final void setFillColor(ColorRGB color) {
		ColorRGB newColor;

		if(color == null) {
			newColor = DEFAULT_FILL_COLOR;
		}
		else {
			newColor = color;
		}
		
		if(WeightedChooser.notEqual(fillColor, newColor)) {
			fillColor = newColor;
		}
	}
	
	public final void setIconColor(ColorRGB color) {
		ColorRGB newColor;

		if(color == null) {
			newColor = DEFAULT_ICON_COLOR;
		}
		else {
			newColor = color;
		}
		
		if(WeightedChooser.notEqual(iconColor, newColor)) {
			iconColor = newColor;
		}
	}
	
	private void ensureLayers() {
		if(layers == null) {
			layers = new ArrayList();
			if(generator != null) {
				generator.addLayers(this, layers);
			}
			else {
				// Without a generator the id picks the shapes; none, inherited, missing and any
				// unknown id all get the dashed default square.
				if(id.equals("multiple")) {
					SymbolGenerator.addMultipleLayers(this, layers);
				}
				else if(id.equals("add")) {
					SymbolGenerator.addAddLayers(this, layers);
				}
				else {
					SymbolGenerator.addDefaultLayers(this, layers);
				}
			}			
		}
	}
	
	public final void paint(Graphics2D g, Point2 location, double scale, double alpha) {
		ensureLayers();
		
		// Scale is applied after the translation, so layer units are scaled about location: a unit
		// square from -0.5 to 0.5, painted at (10,20) with scale 32, covers x -6 to 26 and y 4 to
		// 36.
		transform.setToTranslation(location.x, location.y);
		transform.scale(scale, scale);
		Action2 undoAction = GraphicsUtils.transformWith(g, transform);
		
		try {
			for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
				SymbolLayer layer = (SymbolLayer) iterator.next();
				layer.paintWithAlpha(g, alpha);
			}
		}
		finally {
			// Runs even when a layer throws, so g keeps its caller's transform.
			undoAction.run();
		}
	}
	
	public final void paint(Graphics2D g, Point2 location, double scale) {
		paint(g, location, scale, 1.0);
	}
	
	public final Icon createIcon(Vector2i size, double scale) {
		ImageCanvas canvas = new ImageCanvas(size, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = canvas.getGraphics2D();
		GraphicsUtils.enableAntialiasing(g);
		// Painting at this offset moves the symbol's scaled bounds onto the aligned rectangle
		// inside the icon.
		paint(g, getCenteringOffset(size, scale), scale);
		return new ImageIcon(canvas);
	}
	
	public final Point2 getCenteringOffset(Vector2i size, double scale) {
		Rect2 destRect = new Rect2(Point2.ZERO, size.toPoint2());
		Rect2 srcRect = getTransformedBounds(Point2.ZERO, scale);
		// 146: alignment flags used to place the bounds within the destination
		Rect2 alignedRect = srcRect.align(destRect, 146);
			
		// The location is the shift from the bounds origin to the aligned origin, e.g. a bounds
		// origin of (-16,-16) aligned to (8,8) gives (24,24).
		return alignedRect.origin.vectorFrom(srcRect.origin).toPoint2();
	}
	
	private Rect2 computeBounds() {
		ensureLayers();
		
		// Cached until setElement clears it; starting from Rect2.EMPTY gives a symbol with no
		// layers empty bounds.
		if(bounds == null) {
			Rect2 result = Rect2.EMPTY;
			for (Iterator iter = layers.iterator(); iter.hasNext();) {
				SymbolLayer layer = (SymbolLayer)iter.next();
				result = result.union(layer.getTransformedBounds());
			}
			
			bounds = result;			
		}
		
		return bounds;
	}
	
	public final Vector2D getAnchor(double scale) {
		// Uses a fixed factor of 32 and returns only the size, so content bounds of 1 x 1 give 32
		// x 32.
		transform.setToScale(32, 32);
		Rect2 boundsRect = GraphicsUtils.transformBounds(computeBounds(), transform);
		return boundsRect.size;
	}
	
	public final Rect2 getTransformedBounds(Point2 location, double scale) {
		// Same transform as paint, so the result is the area a paint call with this location and
		// scale would cover.
		transform.setToTranslation(location.x, location.y);
		transform.scale(scale, scale);
		return GraphicsUtils.transformBounds(computeBounds(), transform);
	}

	public String toString() {
		return String.format("[Symbol %s \"%s\"]", new Object[] { generator, id });
	}
	
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(!(obj instanceof Symbol)) return false;
		Symbol other = (Symbol)obj;
		// Element and colors are ignored; symbols with equal generator and id are equal.
		return WeightedChooser.equal(generator, other.generator) && WeightedChooser.equal(id, other.id);
	}

	public Element toElement(Document doc, boolean deep) {
		// Only the generator class name and id are written, not the element's data or clip.
		Element e = XmlUtils.createElement(doc, "symbol");
		if(generator != null) {
			XmlUtils.setAttribute(e, "generator", generator.getClass().getName());
		}
		XmlUtils.setAttribute(e, "idCode", id);
		
		return e;
	}
	
	public static Symbol fromElement(Element element) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Symbol result = null;
		String id = XmlUtils.getAttribute(element, "idCode");
		String generatorClassName = XmlUtils.getAttribute(element, "generator");
		
		// The named class must offer a public static no-argument getInstance, and reflection
		// failures propagate as the declared exceptions; the new symbol has no element, so a
		// generator that reads its data from the element adds no layers until setElement is
		// called.
		if(generatorClassName.length() > 0) {
			Class c = Class.forName(generatorClassName);
			Method m = c.getMethod("getInstance", new Class[]{});
			SymbolGenerator generator = (SymbolGenerator)m.invoke(null);
			result = new Symbol(generator, id);			
		}
		else {
			// Generator-less ids map to the shared constants; any other id returns null.
			if(id.equals("none")) {
				result = Symbol.NONE;
			}
			else if(id.equals("multiple")) {
				result = Symbol.MULTIPLE;
			}
			else if(id.equals("inherited")) {
				result = Symbol.INHERITED;
			}
			else if(id.equals("missing")) {
				result = Symbol.MISSING;
			}
			else if(id.equals("add")) {
				result = Symbol.ADD;
			}
		}
		
		return result;
	}
	
	public static Symbol nullIfNone(Symbol symbol) {
		// Identity checks work here because each constant is a single shared instance.
		if(symbol == Symbol.NONE) return null;
		return symbol;
	}
	
	public static Symbol noneIfNull(Symbol symbol) {
		if(symbol == null) return Symbol.NONE;
		return symbol;
	}
	
	public static Symbol nullIfInherited(Symbol symbol) {
		if(symbol == Symbol.INHERITED) return null;
		return symbol;
	}

	public static Symbol inheritedIfNull(Symbol symbol) {
		if(symbol == null) return Symbol.INHERITED;
		return symbol;
	}
}
