/*
 * Base for drawable shapes: holds style state (fill, stroke, shadow, label, text, font, opacity)
 * and derives geometry from it lazily. Subclasses supply the base, stroke and inner outlines and
 * the base rect. Each get method builds its value on first use and keeps it until invalidate nulls
 * it, and each public instance setter of a style field calls invalidate(true) only when the value
 * really changes. draw either paints directly or, for cacheable shapes, paints once into a pooled
 * canvas covering the shadow bounds and then copies that image; invalidate also asserts it runs on
 * the Swing event thread.
 */
package com.lorrerel.shape;

import com.lorrerel.Marker;
import com.lorrerel.MathUtils;
import com.lorrerel.ThrowableHolder;
import com.lorrerel.WeightedChooser;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.ImageCanvas;
import com.lorrerel.graphics.ObjectPool;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import unnamed.Point2i;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Rect2i;
import unnamed.Vector2D;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbstractShape implements Cloneable {
	private final static Vector2D defaultDashPattern = new Vector2D(0.0, 5.0);

	private static ObjectPool canvasPool = ObjectPool.getInstance();

	private Marker drawing;
	// Untyped map of Marker values; changing it does not invalidate any cache.
	private HashMap properties = new HashMap();

	private String label;
	private ColorRGB fillColor;
	private ColorRGB strokeColor;
	private ColorRGB shadowColor;
	private ColorRGB highlightColor;
	private ColorRGB labelColor;
	private double strokeWidth;
	private double shadowBlur;

	private String text;
	private double fontSize;
	private String fontFamily;
	private int fontStyle;
	private ColorRGB borderColor;

	private double opacity;
	// Static, so it switches shadows for every shape at once; inner shapes and areas already built
	// stay until each shape is invalidated.
	private static boolean shadowsEnabled = true;

	private Vector2D dashPattern = defaultDashPattern;
	private double handleSize;

	private ImageCanvas cacheCanvas;
	// False forces draw to repaint the cached canvas; only invalidate(true) and cloneWithText set
	// it false.
	private boolean cacheValid = false;

	// Lazily built geometry and bounds; every field from here to font is nulled together by
	// invalidate.
	private Shape baseShapeCache;
	private Shape strokeShapeCache;
	private Shape innerShapeCache;
	private Shape clipShapeCache;

	private Area baseArea;
	private Area strokeArea;
	private Area innerArea;
	private Area shapeArea;
	private Area fillArea;

	private Rect2 baseRect;
	private Rect2 strokeRect;
	private Rect2 innerRect;
	private Rect2 offsetRect;
	private Rect2 clipRect;

	private Rect2 shadowRect;
	private Rect2i shadowBounds;
	private Font font;

	// Static latch so the event-thread check fails and is reported at most once for all shapes.
	private static boolean assertFailed = false;

	public AbstractShape(Marker drawing) {
		this.drawing = drawing;
		strokeWidth = 1.0;
		fontSize = 12.0;
		fontFamily = "SansSerif";
		dashPattern = defaultDashPattern;
		handleSize = 3.0;
		opacity = 1.0;
		shadowBlur = 4.0;
		fillColor = ColorRGB.WHITE;
		strokeColor = ColorRGB.BLACK;
		borderColor = ColorRGB.BLACK;
		fontStyle = Font.PLAIN;
	}

	public void invalidate(boolean destroyCache) {
		// destroyCache only decides whether the rendered canvas is repainted on the next draw;
		// geometry caches are dropped either way.
		if (destroyCache) {
			cacheValid = false;
		}
		baseShapeCache = null;
		strokeShapeCache = null;
		innerShapeCache = null;
		clipShapeCache = null;
		baseArea = null;
		strokeArea = null;
		innerArea = null;
		shapeArea = null;
		fillArea = null;
		baseRect = null;
		strokeRect = null;
		innerRect = null;
		offsetRect = null;
		clipRect = null;
		shadowRect = null;
		shadowBounds = null;
		font = null;
		// The assert throws only when assertions are enabled. Its first failure is stored with
		// ThrowableHolder instead of propagating, and the latch then skips the check.
		if (!assertFailed) {
			try {
				assert (SwingUtilities.isEventDispatchThread());
			} catch (AssertionError ae) {
				assertFailed = true;
				ThrowableHolder.setPending(ae);
			}
		}
	}

	abstract public boolean containsPoint(Point2 p);

	public boolean hitTest(Point2 p) {
		return containsPoint(p);
	}

	public String getDescription() {
		return null;
	}

	public abstract Shape createBaseShape();

	public abstract Shape createStrokeShape();

	public abstract Shape createInnerShape();

	public Shape createClipShape() {
		return null;
	}

	abstract protected Rect2 computeBaseRect();

	// Grows the base rect outward by the stroke width on every side: a 10x10 base with width 1
	// gives 12x12.
	protected Rect2 computeStrokeRect() {
		return getBaseRect().inset(-strokeWidth);
	}

	protected Rect2 computeOffsetRect() {
		return Rect2.EMPTY;
	}

	abstract public boolean isResizable();

	abstract public boolean isRotatable();

	abstract public boolean isCacheable();

	public abstract void paint(Graphics2D g, boolean clipOnly);

	// Any overlap with the base rect counts, not only full containment.
	public boolean containsRect(Rect2 r) {
		return getBaseRect().intersects(r);
	}

	public static void setShadowsEnabled(boolean on) {
		shadowsEnabled = on;
	}

	public final Marker getDrawing() {
		return drawing;
	}

	public final void setProperty(String key, Marker value) {
		properties.put(key, value);
	}

	public final Marker getProperty(String key) {
		return (Marker) properties.get(key);
	}

	public final String getLabel() {
		return label;
	}

	public boolean isClipped() {
		return false;
	}

	public final ColorRGB getFillColor() {
		return fillColor;
	}

	public final ColorRGB getStrokeColor() {
		return strokeColor;
	}

	public final double getStrokeWidth() {
		return strokeWidth;
	}

	public final String getText() {
		return text;
	}

	public final ColorRGB getBorderColor() {
		return borderColor;
	}

	public final double getOpacity() {
		return opacity;
	}

	public final ColorRGB getShadowColor() {
		return shadowColor;
	}

	public final double getShadowBlur() {
		return shadowBlur;
	}

	public final ColorRGB getLabelColor() {
		return labelColor;
	}

	public final ColorRGB getHighlightColor() {
		return highlightColor;
	}

	// With no highlight the color comes back unchanged; otherwise it is blended halfway toward the
	// highlight.
	public final ColorRGB applyHighlight(ColorRGB color) {
		return (highlightColor == null) ? color: color.interpolate(highlightColor, 0.5);
	}

	public final boolean isInside(Point2 p) {
		return getBaseShape().contains(p.toPoint2D());
	}

	public final void setFillColor(ColorRGB color) {
		// notEqual gates the update, so setting the same value again keeps every cache.
		if (WeightedChooser.notEqual(color, this.fillColor)) {
			fillColor = color;
			this.invalidate(true);
		}
	}

	public final void setStrokeColor(ColorRGB color) {
		if (WeightedChooser.notEqual(color, this.strokeColor)) {
			strokeColor = color;
			this.invalidate(true);
		}
	}

	public final void setStrokeWidth(double width) {
		if (width != this.strokeWidth) {
			this.strokeWidth = width;
			this.invalidate(true);
		}
	}

	public void setText(String text) {
		if (WeightedChooser.notEqual(text, this.text)) {
			this.text = text;
			this.invalidate(true);
		}
	}

	public final void setFontSize(double size) {
		if (size != this.fontSize) {
			this.fontSize = size;
			this.invalidate(true);
		}
	}

	public final void setFontFamily(String family) {
		if (WeightedChooser.notEqual(family, this.fontFamily)) {
			this.fontFamily = family;
			this.invalidate(true);
		}
	}

	public final void setBorderColor(ColorRGB borderColor) {
		if (WeightedChooser.notEqual(borderColor, this.borderColor)) {
			this.borderColor = borderColor;
			this.invalidate(true);
		}
	}

	public final void setFontStyle(int style) {
		// The style is set to the given argument.
		if (style != this.fontStyle) {
			this.fontStyle = style;
			this.invalidate(true);
		}
	}

	// Only resizable shapes drop their canvas here. For non-resizable ones, draw applies opacity
	// as an alpha composite while copying the image, so the cached pixels stay usable.
	private void setOpacity(double opacity) {
		if (opacity != this.opacity) {
			this.opacity = opacity;
			if (this.isResizable()) {
				this.invalidate(true);
			}
		}
	}

	public void setShadowColor(ColorRGB color) {
		if (WeightedChooser.notEqual(color, this.shadowColor)) {
			this.shadowColor = color;
			this.invalidate(true);
		}
	}

	public void setLabel(Object label, ColorRGB labelColor) {
		if (WeightedChooser.notEqual(labelColor, this.labelColor) || WeightedChooser.notEqual(label, this.label)) {
			// A null label also clears the label color, which makes getFillArea return null; a
			// non-String label fails the cast.
			this.labelColor = (label == null) ? null: labelColor;
			this.label = (String) label;
			this.invalidate(true);
		}
	}

	public final void setHighlightColor(ColorRGB color) {
		if (WeightedChooser.notEqual(color, this.highlightColor)) {
			this.highlightColor = color;
			this.invalidate(true);
		}
	}

	public final boolean hasStroke() {
		return (strokeColor != null) && (strokeWidth > 0.0);
	}

	public final boolean hasShadow() {
		return shadowsEnabled && (shadowColor != null) && (shadowBlur > 0.0);
	}

	public final boolean hasLabelColor() {
		return labelColor != null;
	}

	public final boolean hasText() {
		return text != null;
	}

	// Ring between the stroke outline and the base shape; getStrokeArea calls it only when a
	// stroke exists.
	public Area computeStrokeArea() {
		Area a = new Area(this.getStrokeShape());
		a.subtract(getBaseArea());
		return a;
	}

	// Shadow band: the inner outline minus the stroke outline, or minus the base shape when no
	// stroke outline exists.
	public Area computeInnerArea() {
		Area a = new Area(this.getInnerShape());
		Shape s = getStrokeShape();
		if (s == null) {
			s = getBaseShape();
		}
		a.subtract(new Area(s));
		return a;
	}

	// Outermost outline available: inner, else stroke, else base; null only if all three are
	// missing.
	public Area computeShapeArea() {
		Shape s = getInnerShape();
		if (s == null) {
			s = getStrokeShape();
		}
		if (s == null) {
			s = getBaseShape();
		}
		return (s == null) ? null: new Area(s);
	}

	public final Font getFont() {
		if (font == null) {
			double fs = this.fontSize;
			// Font takes a whole point size, so 12.5 is first truncated to 12 here and then
			// derived again as 12.5f below.
			Font f = new Font(this.fontFamily, this.fontStyle, (int) fs);
			// Fractional sizes need a derived font
			if (fs != (int) fs) {
				f = f.deriveFont((float) fs);
			}
			font = f;
		}
		return font;
	}

	public final Area getBaseArea() {
		if (baseArea == null) {
			baseArea = new Area(getBaseShape());
		}
		return baseArea;
	}

	public final Area getStrokeArea() {
		// Without a stroke this stays null and nothing is computed.
		if ((strokeArea == null) && hasStroke()) {
			strokeArea = computeStrokeArea();
		}
		return strokeArea;
	}

	public final Area getInnerArea() {
		if ((innerArea == null) && hasShadow()) {
			innerArea = computeInnerArea();
		}
		return innerArea;
	}

	public final Area getShapeArea() {
		if (shapeArea == null) {
			shapeArea = computeShapeArea();
		}
		return shapeArea;
	}

	public final Area getFillArea() {
		// Built from the subclass clip shape only while a label color is set; if createClipShape
		// returns null, it is asked again on the next call.
		if (fillArea == null && hasLabelColor()) {
			if (clipShapeCache == null && hasLabelColor()) {
				clipShapeCache = createClipShape();
			}
			Shape clip = clipShapeCache;
			fillArea = (clip == null) ? null: new Area(clip);
		}
		return fillArea;
	}

	public final Shape getBaseShape() {
		if (baseShapeCache == null) {
			baseShapeCache = createBaseShape();
		}
		return baseShapeCache;
	}

	public final Shape getStrokeShape() {
		if ((strokeShapeCache == null) && hasStroke()) {
			strokeShapeCache = createStrokeShape();
		}
		return strokeShapeCache;
	}

	public final Shape getInnerShape() {
		if ((innerShapeCache == null) && hasShadow()) {
			innerShapeCache = createInnerShape();
		}
		return innerShapeCache;
	}

	public Rect2 getBaseRect() {
		if (baseRect == null) {
			baseRect = computeBaseRect();
		}
		return baseRect;
	}

	public final Rect2 getStrokeRect() {
		if (strokeRect == null) {
			strokeRect = computeStrokeRect();
		}
		return strokeRect;
	}

	public final Rect2 getInnerRect() {
		if (innerRect == null) {
			// Stroke rect grown by the shadow blur on each side. With the default stroke 1 and
			// blur 4, a 10x10 base becomes 12x12 and then 20x20.
			innerRect = getStrokeRect().inset(-shadowBlur);
		}
		return innerRect;
	}

	// Union of clipRect (which this class only ever sets to EMPTY), the inner rect and the
	// subclass offset rect. The result is rounded out to whole pixels and grown by one pixel per
	// side, so an inner span of 0.4 to 20.4 becomes 0 to 21 and then -1 to 22.
	public final Rect2i getShadowBounds() {
		if (shadowBounds == null) {
			if (shadowRect == null) {
				if (clipRect == null) {
					clipRect = Rect2.EMPTY;
				}
				Rect2 clip = clipRect;
				Rect2 inner = getInnerRect();
				if (offsetRect == null) {
					offsetRect = computeOffsetRect();
				}
				Rect2 offset = offsetRect;
				shadowRect = clip.union(inner.union(offset));
			}
			shadowBounds = shadowRect.roundOut().inset(-1.0).toRect2i();
		}
		return shadowBounds;
	}

	// Moves opacity and the fill, stroke and shadow colors a scale fraction from source toward
	// target, via MathUtils.scaleUnit and ColorRGB.mixOrNull. A field equal in source and target
	// is left as this shape already has it.
	public void interpolate(AbstractShape source, AbstractShape target, double scale) {
		if (source.opacity != target.opacity) {
			this.setOpacity(MathUtils.scaleUnit(scale, source.opacity, target.opacity));
		}
		if (WeightedChooser.notEqual(source.fillColor, target.fillColor)) {
			ColorRGB mix = ColorRGB.mixOrNull(source.fillColor, target.fillColor, scale, true);
			this.setFillColor(mix);
		}
		if (WeightedChooser.notEqual(source.strokeColor, target.strokeColor)) {
			ColorRGB mix = ColorRGB.mixOrNull(source.strokeColor, target.strokeColor, scale, true);
			this.setStrokeColor(mix);
		}
		if (WeightedChooser.notEqual(source.shadowColor, target.shadowColor)) {
			ColorRGB mix = ColorRGB.mixOrNull(source.shadowColor, target.shadowColor, scale, true);
			this.setShadowColor(mix);
		}
	}

	// Shallow copy: the properties map and built geometry objects are shared, but the canvas is
	// dropped so the copy renders its own. The reference's text is then applied, and the result is
	// null only if clone throws.
	public AbstractShape cloneWithText(AbstractShape reference) {
		AbstractShape shape = null;

		try {
			shape = (AbstractShape) this.clone();
			shape.cacheCanvas = null;
			shape.cacheValid = false;
			shape.setText(reference.text);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return shape;
	}

	public AbstractShape cloneTransparent(Point2 location) {
		AbstractShape shape = null;

		try {
			shape = (AbstractShape) this.clone();
			shape.setOpacity(0.0);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return shape;
	}

	public final void draw(Graphics2D g, boolean clipOnly) {
		// The negated test also rejects NaN, not only zero and negative opacity.
		if (!(this.opacity > 0.0)) return;

		// Clip-only passes and non-cacheable shapes paint straight onto the target each time.
		if (clipOnly || !isCacheable()) {
			this.paint(g, clipOnly);
		} else {
			// Render once into a cached canvas, then blit it
			Rect2i bounds = getShadowBounds();
			if (!cacheValid) {
				cacheCanvas = canvasPool.obtainReusing(bounds.size, bounds.size.scale(1.5), BufferedImage.TYPE_4BYTE_ABGR, cacheCanvas);
				Graphics2D cg = cacheCanvas.getGraphics2D();
				// Translating by the negated bounds origin moves the shadow bounds' top-left to
				// canvas pixel 0,0; bounds at -1,-1 give a shift of +1,+1.
				cg.translate(-bounds.origin.x, -bounds.origin.y);
				GraphicsUtils.enableAntialiasing(cg);
				this.paint(cg, false);
				cacheValid = true;
			}

			Composite originalComposite = null;
			// The previous composite is saved only when one is replaced, and restored after the
			// copy.
			if (isRotatable() || !isResizable()) {
				double alpha = getOpacity();
				if (alpha < 1.0) {
					originalComposite = g.getComposite();
					g.setComposite(GraphicsUtils.alphaComposite(alpha));
				}
			}
			Point2i baseOrigin = getBaseRect().origin.toIntPoint();
			// With a base origin of 10,10 and bounds at 9,9, the offset is -1,-1, placing the
			// image's top-left at 9,9.
			Point2i ulPoint = baseOrigin.plus(bounds.origin.vectorFrom(baseOrigin));
			// The source rectangle is limited to bounds.size, so any canvas area beyond it is not
			// copied.
			g.drawImage(cacheCanvas, ulPoint.x, ulPoint.y,
				ulPoint.x + bounds.size.width, ulPoint.y + bounds.size.height,
				0, 0, bounds.size.width, bounds.size.height,
				null);

			if (originalComposite != null) {
				g.setComposite(originalComposite);
			}
		}

	}
}
