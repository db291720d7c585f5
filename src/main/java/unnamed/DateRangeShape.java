/*
 * A rectangular diagram shape for a group. It shows a title label, an optional symbol, a marker
 * badge and an arrow in a 14 by 14 box at the top-left corner, plus start and end dates near the
 * bottom-right when project management is visible. Sizes and positions of the label parts come
 * from a DateLabelLayout. This class holds colors, dates and the symbol, mirrors changes into the
 * label and calls invalidate(true) after them. updateFromDocument pulls state from the FLDocument
 * and reports changes, interpolate blends two shapes for animation, and the draw methods render
 * fill, stroke, label and extras. A click inside the arrow's hit bounds starts a DateShapeEditor.
 */
package unnamed;

import com.lorrerel.MathUtils;
import com.lorrerel.Pair;
import com.lorrerel.WeightedChooser;
import com.lorrerel.app.GeometryUtils;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.ImageCanvas;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.RectangleShape;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLDate;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DateRangeShape extends RectangleShape implements Drawable, PointTester, CursorProvider {
	public static final Vector2D DEFAULT_SIZE = new Vector2D(80, 80);
	static final Insets2D UNIFORM_INSETS = new Insets2D(20);
	static final Insets2D LABEL_INSETS = new Insets2D(16, 8, 12, 0);
	private static final int BADGE_PLACEMENT = 292;
	public static final ColorRGB DEFAULT_COLOR = ColorRGB.BLUE;

	/**
	 * COLORS and COLOR_NAME_KEYS are parallel arrays of six entries; index i in one matches index
	 * i in the other.
	 */
	public static final ColorRGB[] COLORS = {
			ColorRGB.RED, ColorRGB.ORANGE, ColorRGB.YELLOW, ColorRGB.GREEN,
			ColorRGB.BLUE, ColorRGB.PINK };
	public static final String[] COLOR_NAME_KEYS = {
			"fl.inspector.red", "fl.inspector.orange", "fl.inspector.yellow", "fl.inspector.green",
			"fl.inspector.blue", "fl.inspector.purple"
	};
	@SuppressWarnings("unused")
	private static final ColorRGB NO_COLOR = null;
	private static final ColorRGB SELECTED_FILL = ColorRGB.BLACK;
	private static final ColorRGB HIGHLIGHT_COLOR = ColorRGB.BLUE.withAlpha(0.3);
	private static final ColorRGB SHADOW_COLOR = ColorRGB.BLACK.withAlpha(0.3);
	private static final ColorRGB OUTLINE_COLOR = ColorRGB.BLACK;
	private static final ColorRGB DRAG_COLOR = ColorRGB.GRAY;
	private static final ColorRGB HOVER_COLOR = ColorRGB.WHITE;

	FLDocument document;
	DiagramPanel owner;
	TriangleArrow arrow;
	/**
	 * Visible note number taken from the document; while it is null no badge is drawn and
	 * containsPoint2 reports no hit.
	 */
	private Integer markerId;
	private DateLabelLayout label;
	private boolean highlighted;
	/**
	 * Alpha values for fill and stroke. The constructors raise them with nesting depth and clamp
	 * them to 0..1.
	 */
	private double fadeAmount;
	private double fadeTarget;
	private ColorRGB fillColor;
	private ColorRGB strokeColor;

	private boolean showDates;
	private FLDate startDate;
	private FLDate endDate;
	
	private Area excludedArea;
	/**
	 * The base area minus excludedArea, rebuilt lazily in drawSecondary and cleared by invalidate.
	 */
	private Area cachedArea;
	
	private Symbol symbol;
	/**
	 * Holds the value set by setOpacity; it is passed to symbol.paint as its last argument.
	 */
	private double symbolSize;
	/**
	 * Short date style of the default locale, also used by DateLabelLayout to measure the date
	 * rows.
	 */
	static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
	
	public static AbstractShape create(ElementId elementId, Rect2 rect, boolean highlighted, FLDocument document, DiagramPanel owner) {
		return new DateRangeShape(elementId, rect, highlighted, document, owner);
	}

	private DateRangeShape(ElementId elementId, Rect2 rect, boolean highlighted,
			FLDocument document, DiagramPanel owner) {
		// The rectangle is rounded outward before it becomes the base rect.
		super(elementId, rect.roundOut());

		this.document = document;
		this.owner = owner;
		this.highlighted = highlighted;

		arrow = new TriangleArrow(HIGHLIGHT_COLOR, SHADOW_COLOR, OUTLINE_COLOR);

		setStrokeWidth(1);

		if (highlighted) {
			arrow.setPosition(0);
			fillColor = DEFAULT_COLOR.desaturate(0.5);
			strokeColor = SELECTED_FILL;
			fadeAmount = 0.1;
			fadeTarget = 0.5;
		} else {
			arrow.setPosition(1);
			fillColor = DEFAULT_COLOR;
			strokeColor = null;
			fadeAmount = 0.1;
			fadeTarget = 0.0;
		}

		// Depth is counted from 1, so a vertex at document depth 0 keeps the base alpha.
		int depth = 1 + document.getDepth(document.getVertex(elementId));
		// Deeper nesting makes the fill and stroke more opaque
		final double fadeFactor = 1.06;
		// Computes 1.06 - (1.06 - a)^depth. For a fill alpha of 0.1 this gives 0.1 at depth 1 and
		// 1.06 - 0.96^2 = 0.1384 at depth 2. A target of 0 at depth 2 gives 1.06 - 1.1236 < 0,
		// which the clamp turns back into 0.
		fadeAmount = fadeFactor - Math.pow(fadeFactor - fadeAmount, depth);
		fadeAmount = MathUtils.clamp(fadeAmount, 0, 1);
		fadeTarget = fadeFactor - Math.pow(fadeFactor - fadeTarget, depth);
		fadeTarget = MathUtils.clamp(fadeTarget, 0, 1);

		setFillColor(fillColor.withAlpha(fadeAmount));
		setStrokeColor(strokeColor != null ? strokeColor.withAlpha(fadeTarget) : null);

		// No text and a null style (so DEFAULT_STYLE) at zoom 0; the owner panel supplies the font
		// render context.
		label = new DateLabelLayout(owner, null, null, 0, rect);
		label.setSymbolScale(1);
		label.setShift(highlighted ? 1 : 0);
		
		setOpacity(1);
		setSymbol(Symbol.NONE);

	}

	/**
	 * Builds a shape with no element id, document or owner, sized from measure() for the given
	 * text and style. With highlighted false and depth 1, the fade formula leaves the fill alpha
	 * at 0.1 and the stroke target at 0.
	 */
	public DateRangeShape(JComponent component, String text, FontSpec2 textStyle, boolean showDates) {
		super(null, new Rect2(Point2.ZERO, measure(component, text, textStyle)));

		this.highlighted = false;

		arrow = new TriangleArrow(HIGHLIGHT_COLOR, SHADOW_COLOR, OUTLINE_COLOR);

		setStrokeWidth(1);

		if (highlighted) {
			arrow.setPosition(0);
			fillColor = DEFAULT_COLOR.desaturate(0.5);
			strokeColor = SELECTED_FILL;
			fadeAmount = 0.1;
			fadeTarget = 0.5;
		} else {
			arrow.setPosition(1);
			fillColor = DEFAULT_COLOR;
			strokeColor = null;
			fadeAmount = 0.1;
			fadeTarget = 0.0;
		}

		int depth = 1;
		final double fadeFactor = 1.06;
		fadeAmount = fadeFactor - Math.pow(fadeFactor - fadeAmount, depth);
		fadeAmount = MathUtils.clamp(fadeAmount, 0, 1);
		fadeTarget = fadeFactor - Math.pow(fadeFactor - fadeTarget, depth);
		fadeTarget = MathUtils.clamp(fadeTarget, 0, 1);

		setFillColor(fillColor.withAlpha(fadeAmount));
		setStrokeColor(strokeColor != null ? strokeColor.withAlpha(fadeTarget) : null);

		label = new DateLabelLayout(component, text, textStyle, 0, getBaseRect());
		label.setSymbolScale(1);
		label.setShift(0 != 0 ? 1 : 0);

		setOpacity(1);
		setSymbol(Symbol.NONE);

	}
	
	/**
	 * Runs a throwaway layout with zoom 0, shift 0 and no symbol and returns its preferred size;
	 * bounds can stay null because only getLayoutSize is used.
	 */
	private static Vector2D measure(JComponent component, String text, FontSpec2 textStyle) {
		DateLabelLayout label = new DateLabelLayout(component, text, textStyle, of(0 != 0), null);
		label.setShift(0 != 0 ? 1 : 0);
		label.setSymbol(Symbol.NONE);
		return label.getLayoutSize();
	}
	
	private static double of(final boolean showDates) {
		return showDates ? 1.0 : 0.0;
	}

	/**
	 * The arrow is copied, so position and highlight changes on the clone do not reach the
	 * original's arrow.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		DateRangeShape shape = (DateRangeShape) super.clone();
		shape.arrow = shape.arrow.copy();
		return shape;
	}

	@Override
	public final boolean isResizable() {
		return true;
	}

	@Override
	public final boolean isRotatable() {
		return false;
	}

	@Override
	public final boolean isCacheable() {
		return false;
	}

	@Override
	public final void drawExtras(Graphics2D g, boolean isPrinting) {
		arrow.paint(g, getBounds());
		
		if (showDates) {
			// getStartDate and getEndDate create an FLDate when none is set, so formatting always
			// has a date.
			final String startDateString = DATE_FORMAT.format(getStartDate().date());
			final String endDateString = DATE_FORMAT.format(getEndDate().date());
			// Both label rectangles are relative to the bottom-right corner of the base rect.
			Vector2D origin = new Vector2D(getBaseRect().getMaxX(), getBaseRect().getMaxY());
			g.setColor(Color.BLACK);
			g.setFont(DateLabelLayout.DEFAULT_FONT);
			FontMetrics metrics = g.getFontMetrics();
			Rectangle2D textBounds = metrics.getStringBounds(endDateString, g);
			Rect2 endLabelRect = label.getTextBounds().translate(origin);
			// Right-aligns each date: x is the box's right edge minus the string width. y adds the
			// ascent because drawString takes a baseline.
			g.drawString(endDateString, (float) (endLabelRect.getMaxX() - textBounds.getWidth()), (float) (endLabelRect.getY() + metrics.getAscent()));
			textBounds = metrics.getStringBounds(startDateString, g);
			Rect2 startLabelRect = label.getPaddedBounds().translate(origin);
			g.drawString(startDateString, (float) (startLabelRect.getMaxX() - textBounds.getWidth()), (float) (startLabelRect.getY() + metrics.getAscent()));
		}			

		if (hasMarker()) {
			Rect2 badgeBounds = Badges.createBadgeBounds(markerId).align(getBaseRect(), BADGE_PLACEMENT);
			Badges.paintBadge(g, badgeBounds, markerId);
		}
	}

	@Override
	public final void interpolate(AbstractShape akstart, AbstractShape akend, double t) {
		super.interpolate(akstart, akend, t);

		DateRangeShape start = (DateRangeShape) akstart;
		DateRangeShape end = (DateRangeShape) akend;
		arrow.setPosition(MathUtils.scaleUnit(t, start.arrow
				.getPosition(), end.arrow.getPosition()));

		Symbol startSymbol = start.symbol;
		Symbol endSymbol = end.symbol;
		Symbol symbol;
		double opacity;
		boolean startFirst = t < 0.5;
		boolean startHasSymbol = start.hasSymbol();
		boolean endHasSymbol = end.hasSymbol();
		// When only one side has a symbol, its space grows or shrinks with t. For example, no
		// symbol at the start, one at the end and t = 0.25 give a scale of 0.25.
		if (startHasSymbol != endHasSymbol && t < 1) {
			label.setSymbolScale(endHasSymbol ? t : 1 - t);
		} else {
			label.setSymbolScale(endHasSymbol ? 1 : 0);
		}

		// The symbol is chosen case by case. At t = 1 or with equal symbols, the end symbol is
		// fully opaque. With two different symbols, the start one shows before 0.5 and the end one
		// after, with opacity from invertedTriangleWave(t). With only one symbol, that symbol
		// fades in (t) or out (1 - t).
		if (t >= 1 || !WeightedChooser.notEqual(startSymbol, endSymbol)) {
			symbol = endSymbol;
			opacity = 1;
		} else if (startHasSymbol && endHasSymbol) {
			symbol = startFirst ? startSymbol : endSymbol;
			opacity = GeometryUtils.invertedTriangleWave(t);
		} else if (endHasSymbol) {
			symbol = endSymbol;
			opacity = t;
		} else {
			symbol = startSymbol;
			opacity = 1 - t;
		}

		setSymbol(symbol);
		setOpacity(opacity);

		if (start.highlighted != end.highlighted) {
			label.setShift(end.highlighted ? t : 1 - t);
		} else {
			label.setShift(end.highlighted ? 1 : 0);
		}

		// While show-dates differs, the dates stay hidden and only the reserved space animates.
		// setShowDates runs first because on a change it snaps the zoom to 0 or 1, and the
		// following setZoom must override that.
		if (start.showDates != end.showDates && t < 1) {
			setShowDates(false);
			label.setZoom(end.showDates ? t : 1 - t);
		} else {
			setShowDates(end.showDates);
			label.setZoom(end.showDates ? 1 : 0);
		}

		FontSpec2 style = startFirst ? start.label.getTextStyle() : end.label.getTextStyle();
		setTextStyle(style);
		
		setStartDate(startFirst ? start.getStartDate() : end.getStartDate());
		setEndDate(startFirst ? start.getEndDate() : end.getEndDate());
}

	/**
	 * The text argument must be a DateRangeShape; its text is copied into the clone's label.
	 */
	@Override
	public final AbstractShape cloneWithText(AbstractShape text) {
		DateRangeShape shape = (DateRangeShape) super.cloneWithText(text);
		DateRangeShape source = (DateRangeShape) text;
		shape.updateLabel(source.getText());
		return shape;
	}

	final Rect2 getBounds() {
		// The arrow's box, which is also what the select and deselect tasks repaint.
		return new Rect2(getBaseRect().getOrigin(), new Vector2D(14, 14));
	}

	/**
	 * Doubles width and height from the same origin when the document asks for a large hit area.
	 */
	final Rect2 getHitBounds() {
		Rect2 bounds = getBounds();
		if (document.usesLargeHitArea()) {
			Vector2D size = bounds.size.scale(2);
			bounds = new Rect2(bounds.origin, size);
		}
		return bounds;
	}

	@Override
	public final boolean containsPoint2(Point2 point) {
		if (hasMarker()) {
			Rect2 badgeBounds = Badges.createBadgeBounds(markerId);
			return badgeBounds.align(getBaseRect(), BADGE_PLACEMENT)
					.containsPoint(point);
		}
		return false;
	}

	@Override
	public final InteractionTask getCursor(EventDispatcher dispatcher, Point2 clickPoint, int clickCount, int step) {
		DateShapeEditor task = null;
		Point2 pt = owner.scale(clickPoint);
		if (getHitBounds().containsPoint(pt)) {
			task = new DateShapeEditor(this, dispatcher, clickCount, step);
		}
		return task;
	}

	/**
	 * Needs a shape built with an element id and a document. Each step ORs its result into changed
	 * with a non-short-circuit |=, so every setter runs even after an earlier one reported a
	 * change.
	 */
	@Override
	public final boolean updateFromDocument() {
		ElementId elementId = (ElementId) getDrawing();
		boolean changed = false;
		
		Integer markerId = document.getVisibleNoteNumber(elementId);
		
		if (WeightedChooser.notEqual(markerId, this.markerId)) {
			this.markerId = markerId;
			changed = true;
			invalidate(true);
		}

		changed |= updateLabel(document.getEntityTitle(elementId));
		changed |= setSymbol(document.getItemSymbol(elementId));
		ColorRGB color = document.getEntityColor(elementId);
		// A missing document color falls back to DEFAULT_COLOR, desaturated by half when
		// highlighted. This matches the fill the constructor set, so the comparison below finds no
		// change.
		if (color == null) {
			color = DEFAULT_COLOR;
			if (highlighted) {
				color = color.desaturate(0.5);
			}
		}
		// On a change the new color is desaturated by half when highlighted and given the
		// depth-based fill alpha.
		if (WeightedChooser.notEqual(color, this.fillColor)) {
			fillColor = color;
			if (highlighted) {
				fillColor = fillColor.desaturate(0.5);;
			}
			setFillColor(fillColor.withAlpha(fadeAmount));
			changed = true;
		}
		changed |= setTextStyle(document.getGroupTitleFont());

		changed |= setShowDates(document.isProjectManagementVisible());
		changed |= setStartDate((FLDate) document.getStartDate(elementId));
		changed |= setEndDate((FLDate) document.getEndDate(elementId));

		return changed;
	}

	private boolean hasMarker() {
		return markerId != null;
	}

	/**
	 * Computes a preferred size and insets for an element without building a shape, using the
	 * label settings a shape would use. Those are zoom 1 when dates are visible, shift 1 for a
	 * collapsed group and full symbol scale. The result is a Pair of size and insets.
	 */
	public static Pair createDisplay(FLDocument document, ElementId elementId) {

		DiagramPanel canvas = document.getDocumentLayout();
		String text = document.getEntityTitle(elementId);
		boolean showDates = document.isProjectManagementVisible();
		
		double zoom = showDates ? 1 : 0;

		FontSpec2 style = document.getGroupTitleFont();
		DateLabelLayout layout = new DateLabelLayout(canvas, text, style, zoom, null);
		boolean highlighted = document.isCollapsedGroup(elementId);
		layout.setShift(highlighted ? 1 : 0);
		Symbol symbol = document.getItemSymbol(elementId);
		layout.setSymbol(symbol);
		layout.setSymbolScale(1);
		Vector2D preferredSize = layout.getLayoutSize();
		Insets2D preferredBorder = layout.getLayoutInsets();
		return new Pair(preferredSize, preferredBorder);
	}

	private boolean updateLabel(String text) {
		boolean changed = false;
		if (WeightedChooser.notEqual(text, getText())) {
			setText(text);
			changed = true;
		}
		return changed;
	}

	private boolean hasSymbol() {
		return symbol != Symbol.NONE;
	}

	private boolean setSymbol(Symbol symbol) {
		boolean changed = false;
		if (WeightedChooser.notEqual(symbol, this.symbol)) {
			invalidate(true);
			this.symbol = symbol;
			label.setSymbol(symbol);
			changed = true;
		}
		return changed;
	}

	/**
	 * Always returns false, so an opacity change alone never marks updateFromDocument's result as
	 * changed, although it still invalidates.
	 */
	private boolean setOpacity(double opacity) {
		if (this.symbolSize != opacity) {
			this.symbolSize = opacity;
			invalidate(true);
		}
		return false;
	}
	
	/**
	 * Also snaps the label zoom to 1 or 0 to match.
	 */
	private boolean setShowDates(boolean showDates) {
		boolean changed = false;
		if (showDates != this.showDates) {
			this.showDates = showDates;
			label.setZoom(showDates ? 1 : 0);
			invalidate(true);
			changed = true;
		}
		return changed;
	}

	/**
	 * Creates a default FLDate when none is set; setStartDate(null) clears it again.
	 */
	private FLDate getStartDate() {
		if (startDate == null) {
			this.startDate = new FLDate();
		}
		return startDate;
	}
	
	private boolean setStartDate(FLDate date) {
		boolean changed = false;
		if (!WeightedChooser.equal(this.startDate, date)) {
			this.startDate = date;
			invalidate(true);
			changed = true;
		}
		return changed;
	}
	
	private FLDate getEndDate() {
		if (endDate == null) {
			this.endDate = new FLDate();
		}
		return endDate;
	}
	
	private boolean setEndDate(FLDate date) {
		boolean changed = false;
		if (!WeightedChooser.equal(this.endDate, date)) {
			this.endDate = date;
			invalidate(true);
			changed = true;
		}
		return changed;
	}
	
	public static FontSpec2 defaultFont() { return DateLabelLayout.DEFAULT_STYLE; }

	public final void setExcludedArea(Area excludedArea) {
		this.excludedArea = excludedArea;
		invalidate(true);
	}

	@Override
	public final void invalidate(boolean dirty) {
		assert SwingUtilities.isEventDispatchThread();
		super.invalidate(dirty);
		cachedArea = null;
	}

	@Override
	public final void drawSecondary(Graphics2D g, boolean isPrinting) {
		ColorRGB c;
		if (DiagramPanel.isPrinting()) {
			c = HOVER_COLOR;
		} else {
			ColorRGB highlightColor = getHighlightColor();
			if (highlightColor != null) {
				c = highlightColor.desaturate(0.25).darken(0.25).withAlpha(0.5);
				boolean highlightedInDocument = document.isCollapsedGroup((ElementId) getDrawing());

				if (highlightedInDocument) {
					c = c.desaturate(0.5);
				}
			} else {
				c = getFillColor();
			}
		}
		GraphicsUtils.setColor(g, c);
		if (cachedArea == null) {
			// Cloned so that subtracting excludedArea leaves the base area unchanged.
			cachedArea = (Area) getBaseArea().clone();
			if (excludedArea != null) {
				cachedArea.subtract(excludedArea);
			}
		}
		g.fill(cachedArea);
	}

	@Override
	public final void drawFill(Graphics2D g) {
		if (DiagramPanel.isPrinting()) {
			GraphicsUtils.setColor(g, DRAG_COLOR);
			Area area = new Area(getBaseShape());
			Rect2 innerBounds = getBaseRect().inset(1);
			area.subtract(new Area(new Rectangle2D.Double(innerBounds.origin.x, innerBounds.origin.y, innerBounds.size.dx, innerBounds.size.dy)));
			g.fill(area);
		} else {
			if (hasStroke()) {
				ColorRGB color;
				ColorRGB highlightColor = getHighlightColor();
				if (highlightColor != null) {
					color = highlightColor.darken(0.5).withAlpha(1.0);
				} else {
					color = getStrokeColor();
				}
				GraphicsUtils.setColor(g, color);
				g.fill(getStrokeArea());
			}
		}
	}

	private boolean setTextStyle(FontSpec2 style) {
		boolean changed = false;
		// label.getTextStyle() is never null here, because the label defaults a null style, so
		// equals can be called on it.
		if (!label.getTextStyle().equals(style)) {
			label.setTextStyle(style);
			invalidate(true);
			changed = true;
		}

		return changed;
	}

	@Override
	public final void setText(String text) {
		super.setText(text);
		label.setText(text);
	}

	@Override
	public final void setFrame(Rect2 boundsF) {
		// Keeps the label's bounds equal to the rounded-out frame, so label rectangles follow
		// resizes.
		final Rect2 finalBounds = boundsF.roundOut();
		super.setFrame(finalBounds);
		label.setBounds(finalBounds);
	}

	@Override
	public final void drawLabel(Graphics2D g, boolean isPrinting) {
		WrappedText text = label.getTextLayout();
		Rect2 bounds = text.getBounds2();
		// A group without a title has empty text bounds (no image can be made for them) and draws
		// no label.
		if (!bounds.isEmpty()) {
			Rect2 labelBounds = label.getCachedBounds();
			Rect2 symbolRect = label.getSymbolRect();

			Shape clip = g.getClip();
			g.clip(labelBounds.roundOut().toRectangle());

			// The text bounds are aligned inside the label bounds shrunk by LABEL_INSETS.
			Rect2 textRect = bounds.align(labelBounds.insetBy(LABEL_INSETS), 73);
			if (!isPrinting) {
				// Blit the cached text image instead of laying out the text again
				ImageCanvas image = label.getImage();
				Rect2i textRect2 = textRect.roundOut().toRect2i();
				textRect2 = textRect2.pad(-2);
				Point2i origin = textRect2.origin;
				Vector2i dim = image.getRegion();
				// Source and destination rectangles are the same size, so the cached image is
				// copied unscaled.
				g.drawImage(image, origin.x, origin.y,
						origin.x + dim.width, origin.y + dim.height,
						0, 0, dim.width, dim.height, null);
			} else {
				GraphicsUtils.setColor(g, getBorderColor());
				text.draw(g, textRect.origin);
			}
			// Restores the clip before the symbol is drawn under its own clip.
			g.setClip(clip);

			if (hasSymbol()) {
				clip = g.getClip();
				g.clip(symbolRect.roundOut().toRectangle());

				symbol.paint(g, label.getSymbolAnchor(), 32, symbolSize);

				g.setClip(clip);
			}
		}
	}
	
}
