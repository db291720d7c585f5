/*
 * Computes and caches the layout of a group label: title text wrapped with a fixed-width measure,
 * an optional symbol on the left and two date rows below. From these it produces a preferred size,
 * insets and the rectangles used for drawing. Each setter compares the new value with the stored
 * one and, only on a change, clears the matching ready flags. The work is then redone lazily by
 * ensureTextLayout and ensureLayout the next time a getter runs. Text metrics and the pooled image
 * depend on text and style, while the overall layout also depends on zoom, symbol, symbol scale
 * and shift.
 */
package unnamed;

import com.lorrerel.WeightedChooser;
import com.lorrerel.graphics.ImageCanvas;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.ObjectPool;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.project.FLDate;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class DateLabelLayout {

	public static final FontSpec2 DEFAULT_STYLE = new FontSpec2("SansSerif", Font.BOLD, 11);
	static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 11);

	private FontSpec2 textStyle;
	private Font font;
	private double zoom;
	private String text;
	private WrappedText textLayout;
	private Vector2D textSize;

	private Symbol symbol = Symbol.NONE;
	private Vector2D symbolDimensions;
	private double symbolFactor;

	/**
	 * Date row metrics are static, so they are shared by every instance; they are filled by the
	 * first ensureLayout of any instance, and a null measuredSize marks them as not yet measured.
	 */
	private static Vector2D measuredSize;
	private static double leading;
	private static double lineHeight;
	private static double textWidth;
	private Rect2 paddedBounds;
	private Rect2 textBounds;
	private Vector2D scaledSize;

	private Rect2 bounds;

	/**
	 * Taken from the component's graphics in the constructor and needed by every text layout built
	 * later.
	 */
	private FontRenderContext fontContext;

	/**
	 * Rendered text image obtained from ObjectPool; it is handed back to the pool whenever text
	 * metrics are invalidated.
	 */
	private ImageCanvas cachedImage;

	/**
	 * Callers pass values from 0 to 1. It moves the symbol from the left inset (0) toward the
	 * centre (1) and scales the symbol's share of the left padding by (1 - shift).
	 */
	private double shift;

	/**
	 * True while font, textLayout and textSize match the current text and style.
	 */
	private boolean metricsReady;

	private boolean layoutReady;

	private Vector2D layoutSize;

	private Insets2D layoutInsets;

	private Rect2 cachedBounds;

	/**
	 * The component must return a Graphics from getGraphics(), since the font render context comes
	 * from it. If bounds is null, setBounds must be called before getCachedBounds or
	 * getSymbolRect.
	 */
	public DateLabelLayout(JComponent component, String text, FontSpec2 textStyle, double zoom, Rect2 bounds) {
		Graphics2D g = (Graphics2D) component.getGraphics();
		fontContext = g.getFontRenderContext();

		if (bounds != null) {
			setBounds(bounds);
		}

		setText(text);
		// A null style falls back to DEFAULT_STYLE, so later toFont calls and style comparisons
		// always have a value.
		setTextStyle(textStyle != null ? textStyle : DEFAULT_STYLE);
		setZoom(zoom);
		
	}

	/**
	 * Clears only the derived layout and the cached bounds, leaving text metrics and the image in
	 * place.
	 */
	private void invalidateLayout() {
		layoutReady = false;
		cachedBounds = null;
	}

	/**
	 * Also forces the symbol's anchor size to be read again on the next layout.
	 */
	private void invalidateSymbol() {
		sizeReady = false;
		invalidateLayout();
	}

	/**
	 * Releases the image to ObjectPool before dropping it, so the pool can reuse it; text metrics
	 * and layout are then rebuilt lazily.
	 */
	private void invalidateImage() {
		metricsReady = false;
		if (cachedImage != null) {
			ObjectPool.getInstance().release(cachedImage);
			cachedImage = null;
		}
		invalidateLayout();
	}

	public final void setText(String text) {
		// Unchanged values skip all invalidation, which keeps the cached metrics and image.
		if (WeightedChooser.notEqual(this.text, text)) {
			this.text = text;
			invalidateImage();
		}
	}

	public final FontSpec2 getTextStyle() {
		return textStyle;
	}

	public final void setTextStyle(FontSpec2 style) {
		if (WeightedChooser.notEqual(this.textStyle, style)) {
			this.textStyle = style;
			invalidateImage();
		}
	}

	public final void setSymbol(Symbol symbol) {
		if (WeightedChooser.notEqual(this.symbol, symbol)) {
			this.symbol = symbol;
			invalidateSymbol();
			invalidateImage();
		}
	}

	public final void setSymbolScale(double scale) {
		if (this.symbolFactor != scale) {
			this.symbolFactor = scale;
			invalidateLayout();
		}
	}
	
	public final void setShift(double shift) {
		if (this.shift != shift) {
			this.shift = shift;
			invalidateSymbol();
		}
	}
	
	/**
	 * Builds the wrapped paragraph with a 300-unit wrap width, then adjusts its size by
	 * LABEL_INSETS to get textSize.
	 */
	private void ensureTextLayout() {
		if (!metricsReady) {
			this.font = textStyle.toFont();
			textLayout = new WrappedText(fontContext, font,
					new FixedWidthMeasure(textStyle.size));
			textLayout.setFirstLineOffset(true);
			textSize = textLayout.layoutParagraph(text, 300.0).size.minus(DateRangeShape.LABEL_INSETS.negate());
			metricsReady = true;
		}
	}

	/**
	 * Starts from DEFAULT_SIZE and the uniform insets. Each present part (text, the date rows when
	 * zoom > 0, the symbol when its scale > 0) widens one padding and is combined into layoutSize
	 * with min.
	 */
	private void ensureLayout() {
		if (!layoutReady) {
			ensureTextLayout();
			if (!sizeReady) {
				symbolDimensions = symbol.getAnchor(32);
				sizeReady = true;
			}
			if (measuredSize == null) {
				// Measure the date rows once, using a wide sample date
				final BufferedImage bi = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
				final Graphics g = bi.getGraphics();

				g.setFont(DEFAULT_FONT);
				FontMetrics fm = g.getFontMetrics();
				FLDate sampleDate = new FLDate(2222, 1, 22);
				Rectangle2D stringBounds = fm.getStringBounds(DateRangeShape.DATE_FORMAT.format(sampleDate.date()), g);
				textWidth = stringBounds.getWidth();
				// A row is ascent plus descent high; two rows plus one leading give the measured
				// block height.
				lineHeight = fm.getAscent() + fm.getDescent();
				leading = fm.getLeading();
				measuredSize = new Vector2D(textWidth, 2 * lineHeight + leading);
			}

			double topPadding = DateRangeShape.UNIFORM_INSETS.topLeft.dy;
			double bottomPadding = DateRangeShape.UNIFORM_INSETS.bottomRight.dy;
			double leftPadding = DateRangeShape.UNIFORM_INSETS.topLeft.dx;

			layoutSize = DateRangeShape.DEFAULT_SIZE;

			if (text != null) {
				topPadding = DateRangeShape.UNIFORM_INSETS.topLeft.dy + textSize.dy;
				layoutSize = textSize.min(DateRangeShape.DEFAULT_SIZE);
			}
			if (zoom > 0) {
				// Scales the date block by zoom. For example, a block height of 26 at zoom 0.5
				// gives 13, which is added to the bottom padding.
				scaledSize = Vector2D.ZERO.interpolate(measuredSize, zoom);
				bottomPadding = DateRangeShape.UNIFORM_INSETS.bottomRight.dy + scaledSize.getDy();
				layoutSize = layoutSize.min(scaledSize);
			}

			if (hasSymbol() && symbolFactor > 0) {
				// At shift 0 the whole symbol width plus one inset, times the symbol scale, is
				// added to the left padding; at shift 1 nothing is added.
				leftPadding = DateRangeShape.UNIFORM_INSETS.topLeft.dx + (symbolDimensions.getDx() + DateRangeShape.UNIFORM_INSETS.topLeft.dx) * this.symbolFactor * (1 - this.shift);
				Vector2D symbolSize = new Vector2D(
						symbolDimensions.getDx() * symbolFactor + DateRangeShape.UNIFORM_INSETS.topLeft.dx + DateRangeShape.UNIFORM_INSETS.bottomRight.dx,
						(symbolDimensions.getDy() + topPadding + bottomPadding) * symbolFactor);
				layoutSize = layoutSize.min(symbolSize);
			}
			layoutInsets = new Insets2D(leftPadding, topPadding, DateRangeShape.UNIFORM_INSETS.bottomRight.dx, bottomPadding);
			layoutReady = true;
		}

	}

	private boolean hasSymbol() {
		return symbol != Symbol.NONE;
	}

	public final WrappedText getTextLayout() {
		ensureTextLayout();
		return this.textLayout;
	}

	public final ImageCanvas getImage() {
		if (cachedImage == null) {
			ensureTextLayout();

			// The image covers the text's rounded-out bounds after pad(-2).
			Rect2i bounds = textLayout.getBounds2().roundOut().toRect2i().pad(-2);

			this.cachedImage = ObjectPool.getInstance().obtain(bounds.size, bounds.size.scale(1.5), BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g = cachedImage.getGraphics2D();
			GraphicsUtils.enableAntialiasing(g);
			// Translating by the negated origin maps the bounds' origin to the image's top-left
			// corner.
			g.translate(-bounds.origin.x, -bounds.origin.y);
			g.setColor(Color.BLACK);
			textLayout.draw(g, Point2.ZERO);
		}
		return this.cachedImage;
	}


	public final Vector2D getLayoutSize() {
		ensureLayout();
		return layoutSize;
	}

	public final Insets2D getLayoutInsets() {
		ensureLayout();
		return layoutInsets;
	}

	private boolean sizeReady;

	public final void setBounds(Rect2 bounds) {
		if (WeightedChooser.notEqual(this.bounds, bounds)) {
			this.bounds = bounds;
			cachedBounds = null;
		}
	}

	/**
	 * Width comes from bounds and height from the text size, so bounds must already be set. Both
	 * setBounds and every layout invalidation clear this cache.
	 */
	public final Rect2 getCachedBounds() {
		if (cachedBounds == null) {
			ensureLayout();
			Vector2D size = new Vector2D(bounds.size.dx, textSize.dy);
			cachedBounds = new Rect2(bounds.origin, size);
		}
		return cachedBounds;
	}

	public final void setZoom(double zoom) {
		if (this.zoom != zoom) {
			this.zoom = zoom;
			invalidateLayout();
		}
	}

	/**
	 * The same width and height as the text bounds, moved up by one leading plus one line height;
	 * this places the start date one row above the end date. It is built on the first call and
	 * none of the setters clear it.
	 */
	public final Rect2 getPaddedBounds() {
		if (paddedBounds == null) {
			Rect2 bounds = getTextBounds();
			paddedBounds = new Rect2(bounds.getX(), bounds.getY() - leading - lineHeight, textWidth, lineHeight, (byte) 0);
		}
		return paddedBounds;
	}

	/**
	 * The rectangle is relative to the shape's bottom-right corner: 4 units in from the right and
	 * bottom edges, and one leading plus one line height up. For example, textWidth 60, leading 1
	 * and lineHeight 13 give (-64, -18, 60, 13). It is cached on the first call.
	 */
	public final Rect2 getTextBounds() {
		if (textBounds == null) {
			ensureLayout();
			textBounds = new Rect2(-(4.0 + textWidth),
					-(4.0 + leading + lineHeight), textWidth, lineHeight, (byte) 0);
		}
		return textBounds;
	}

	/**
	 * Symbol bounds at size 32 around the origin, or null when there is no symbol.
	 */
	private Rect2 getSymbolBounds() {
		Rect2 symbolBounds = null;
		if (hasSymbol()) {
			symbolBounds = symbol.getTransformedBounds(Point2.ZERO, 32);
		}
		return symbolBounds;
	}

	/**
	 * x moves linearly from the left inset (shift 0) to (width - symbol width) / 2 (shift 1), and
	 * y centres the symbol vertically. For example, width 100, symbol width 32 and left inset 20
	 * give right = 34, so shift 0.5 places the symbol at origin.x + 27. The result is null when
	 * there is no symbol.
	 */
	public final Rect2 getSymbolRect() {
		Rect2 symbolRect = null;
		if (hasSymbol()) {
			Rect2 symbolBounds = getSymbolBounds();
			double left = DateRangeShape.UNIFORM_INSETS.left();
			double right = (bounds.getWidthValue() - symbolBounds.getWidthValue()) / 2;
			symbolRect = new Rect2(bounds.origin.x + left + shift * (right - left), bounds.getCenterY() - symbolBounds.size.getDy() / 2, symbolBounds.getWidthValue(), symbolBounds.getHeightValue(), (byte) 0);
		}
		return symbolRect;
	}

	/**
	 * Subtracts the symbol bounds' origin, so painting at this anchor puts the symbol's bounds on
	 * the symbol rect. A symbol must be set, because getSymbolRect otherwise returns null.
	 */
	public final Point2 getSymbolAnchor() {
		Rect2 rect = getSymbolRect();
		Point2 anchor = rect.origin;
		Rect2 bounds = getSymbolBounds();
		anchor = anchor.minus(bounds.origin.toDelta());
		return anchor;
	}
}
