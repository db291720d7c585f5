/*
 * Holds a note label's text, count and font, and lazily derives from them a parsed styled
 * document, a wrapped layout, a pooled raster image, and a padded size and bounds. Each level is
 * computed on first request by a getter and cached behind its own flag or null field. setText and
 * setStyle drop everything from parsing down, setCount drops the layout and everything below it,
 * and setBounds drops only the padded size and bounds. The image comes from ObjectPool and goes
 * back to it when the label is invalidated.
 */
package unnamed;

import com.lorrerel.WeightedChooser;
import com.lorrerel.app.RichTextUtils;
import com.lorrerel.app.StyledTextIterator;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.ImageCanvas;
import com.lorrerel.graphics.ObjectPool;
import com.lorrerel.ui.HtmlTextStyler;
import com.lorrerel.ui.LinkEditorKit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.text.AttributedString;

import javax.swing.JComponent;
import javax.swing.text.DefaultStyledDocument;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

final class NodeLabel {
	private WrappedText engine;
	private boolean parsed;
	private AttributedString attributedText;
	private DefaultStyledDocument styledDocument;
	private String text = "";
	FontSpec2 style;
	public static final FontSpec2 defaultStyle = new FontSpec2(Font.SANS_SERIF, Font.PLAIN, 12);
	private Integer count;
	private ImageCanvas image;
	private Rect2 bounds;
	private Rect2 imageBounds;
	private boolean laidOut;
	private FontRenderContext fontContext;
	private double offset;
	private Vector2D textSize;
	private Vector2D textExtent;
	private Vector2D paddedSize;
	private Rect2 paddedBounds;
	private boolean sizeValid;

	public NodeLabel(final JComponent context, final String text, final Integer count, final FontSpec2 style,
			final Rect2 bounds) {
		// The font render context is captured once here, so context must be able to supply a
		// Graphics; every later layout keeps using that context.
		final var g = (Graphics2D) context.getGraphics();
		fontContext = g.getFontRenderContext();
		// A null style falls back to defaultStyle, plain 12-point sans serif.
		setStyle(style != null ? style : defaultStyle);
		setText(text);
		setCount(count);

		if (bounds != null) {
			setBounds(bounds);
		}
	}

	private void layoutText() {
		if (!laidOut) {
			if (!parsed) {
				// The text is the HTML produced by setText; it is parsed as XML, styled into the
				// styled document through HtmlTextStyler, and then copied into the attributed
				// string used for layout.
				styledDocument = (DefaultStyledDocument) new LinkEditorKit().createDefaultDocument();

				try {
					final var dbf = DocumentBuilderFactory.newInstance();
					// label text must not load external entities or DTDs
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					final var db = dbf.newDocumentBuilder();
					final var is = new InputSource(new StringReader(text));
					final var document = db.parse(is);
					final var styler = new HtmlTextStyler(styledDocument, style.toFont());
					styler.appendHtml(document.getFirstChild());
					final var it = new StyledTextIterator(styledDocument);
					attributedText = new AttributedString(it);
				} catch (Exception e) {
					attributedText = new AttributedString("");
					styledDocument = null;
				}

				parsed = true;
			}

			engine = new WrappedText(fontContext, style.toFont(), new LabelMetrics(this));
			engine.setFirstLineOffset(false);
			// The count badge is 10 wide plus 5 for each extra digit, so a count of 123 gives 20
			// and an offset of 23. A null or zero count gives an offset of 0.
			textSize = new Vector2D(count != null ? 10.0 + (5.0 * (count.toString().length() - 1)) : 10.0, 10.0);
			offset = count != null && count != 0 ? textSize.getDx() + 3.0 : 0.0;
			// Text wraps at width 32. The extent is then widened by the margin plus the offset and
			// raised by the margin, so a count of 7 (offset 13) adds 15 across and 2 down.
			textExtent = engine.layout(attributedText, LabeledNodeShape.radius).size
					.minus(LabeledNodeShape.defaultPadding.negate());
			textExtent = textExtent.plus(LabeledNodeShape.margin.width + offset, LabeledNodeShape.margin.height);
			laidOut = true;
		}
	}

	private void renderImage() {
		if (image == null) {
			layoutText();
			final var padded = engine.getBounds2().roundOut()
					.shrinkBy(new Vector2D(-LabeledNodeShape.margin.width, -LabeledNodeShape.margin.height)).toRect2i();
			// The image rect takes the rounded text bounds enlarged by the margin, and scaled is
			// passed its width plus the count offset to leave room for the badge.
			final var withOffset = padded.scaled(padded.getWidth() + (int) offset);
			final var aaExtent = withOffset.size.scale(1.5);
			imageBounds = withOffset.toRect2();
			image = ObjectPool.getInstance().obtain(withOffset.size, aaExtent, BufferedImage.TYPE_4BYTE_ABGR);
			final var g = image.getGraphics2D();
			GraphicsUtils.enableAntialiasing(g);
			// Translating by the negated origin maps the rect's corner to pixel 0,0, so the text
			// drawn at x = offset leaves the left column for the count drawn at x = 0.
			g.translate(-withOffset.origin.x, -withOffset.origin.y);
			g.setColor(Color.BLACK);
			engine.draw(g, new Point2(offset, 0.0));

			if (count != null && count != 0) {
				g.setFont(LabeledNodeShape.labelFont);
				GraphicsUtils.drawAligned(g, count.toString(), new Point2(0.0, -1.0), 73);
			}
		}
	}

	private void ensurePaddedSize() {
		if (!sizeValid) {
			layoutText();
			// The padded size is the text extent combined with defaultExtent through min.
			paddedSize = new Vector2D(textExtent.dx, textExtent.dy).min(LabeledNodeShape.defaultExtent);
			sizeValid = true;
		}
	}

	private void clearCachedBounds() {
		paddedSize = null;
		paddedBounds = null;
	}

	private void invalidate() {
		laidOut = false;

		// The pooled image is handed back before the reference is dropped, so each discarded image
		// returns to ObjectPool.
		if (image != null) {
			ObjectPool.getInstance().release(image);
			image = null;
		}

		sizeValid = false;
		clearCachedBounds();
	}

	private void resetDocument() {
		parsed = false;
		invalidate();
	}

	public final void setBounds(final Rect2 newBounds) {
		// A change of bounds keeps the layout and image; only the padded size and padded bounds
		// are recomputed.
		if (WeightedChooser.notEqual(bounds, newBounds)) {
			bounds = newBounds;
			sizeValid = false;
			clearCachedBounds();
		}
	}

	public final void setCount(final Integer newCount) {
		if (WeightedChooser.notEqual(newCount, count)) {
			count = newCount;
			invalidate();
		}
	}

	public final Integer getCount() {
		return count;
	}

	public final double getOffset() {
		return offset;
	}

	public final void setText(final String newText) {
		final var text = newText != null ? newText : "";
		// The text is converted to HTML before comparing, so getText returns the HTML form, and
		// unchanged HTML keeps the cached layout.
		final var html = RichTextUtils.toHtml(text);

		if (!this.text.equals(html)) {
			this.text = html;
			resetDocument();
		}
	}

	public final String getText() {
		return text;
	}

	public final void setStyle(final FontSpec2 newStyle) {
		// Resets even for an equal style, so callers compare first.
		style = newStyle;
		resetDocument();
	}

	public final FontSpec2 getStyle() {
		return style;
	}

	public final WrappedText getEngine() {
		layoutText();
		return engine;
	}

	public final ImageCanvas getImage() {
		renderImage();
		return image;
	}

	public final Rect2 getImageBounds() {
		renderImage();
		return imageBounds;
	}

	public final Rect2 getPaddedBounds() {
		// The padded bounds are the current bounds, cached until setBounds or invalidation clears
		// them; they stay null if no bounds were ever set.
		if (paddedBounds == null) {
			ensurePaddedSize();
			paddedBounds = bounds;
		}

		return paddedBounds;
	}

	public final DefaultStyledDocument getDocument() {
		layoutText();
		return styledDocument;
	}

	public final Vector2D getPaddedSize() {
		ensurePaddedSize();
		return paddedSize;
	}
}
