/*
 * Draws a note badge on a diagram as a rectangle holding a wrapped, link-aware label with an
 * optional count, and turns presses on the label into link tools. The shape keeps its NodeLabel in
 * step with its frame through setFrame and with the document through updateFromDocument, which
 * pulls the note text, visible count and default font, and it invalidates with repaint on each
 * change. drawLabel and create both place the text by aligning the label's image bounds inside its
 * padded bounds less defaultPadding, so hit tests line up with what is painted. The static measure
 * sizes a note without building a shape.
 */
package unnamed;

import com.lorrerel.Pair;
import com.lorrerel.WeightedChooser;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.RectangleShape;
import com.lorrerel.ui.LinkEditorKit;
import com.lannetia.app.FLDocument;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class LabeledNodeShape extends RectangleShape implements Drawable, EditableShapeFactory {
	/**
	 * Math.round gives 32.0, which serves as the label wrap width and as the default width.
	 */
	static final double radius = Math.round(32.3606797749979);
	static final Vector2D defaultExtent = new Vector2D(radius, 20.0);
	static final Insets2D defaultPadding = new Insets2D(7.0, 7.0, 6.0, 2.0);
	static final Vector2i margin = new Vector2i(2, 2);
	static final Font labelFont = new Font(Font.SANS_SERIF, Font.BOLD, 9);

	public static FontSpec2 getDefaultFont() {
		return NodeLabel.defaultStyle;
	}

	private NodeLabel label2;
	private boolean dirty;
	FLDocument document;
	DiagramPanel view;

	public LabeledNodeShape(EdgeKey key, Rect2 rect, FLDocument document, DiagramPanel view) {
		super(key, rect);
		this.document = document;
		this.view = view;
		// dirty starts true; drawLabel paints nothing while it is false.
		dirty = true;
		setStrokeColor(Badges.STROKE_COLOR);
		setStrokeWidth(0.75);
		setFillColor(Badges.FILL_COLOR);
		label2 = new NodeLabel(view, null, null, null, rect);
	}

	public LabeledNodeShape(final JComponent component, final String text, final int kind, final FontSpec2 style) {
		// The base rectangle is sized from a throwaway NodeLabel, because the real label needs
		// getBaseRect, which exists only after super has run.
		super(null, new Rect2(Point2.ZERO, new NodeLabel(component, text, 0, style, null).getPaddedSize()));
		dirty = true;
		setStrokeColor(Badges.STROKE_COLOR);
		setStrokeWidth(0.75);
		setFillColor(Badges.FILL_COLOR);
		label2 = new NodeLabel(component, text, null, style, getBaseRect());
	}

	@Override
	public final void interpolate(final AbstractShape fromBase, final AbstractShape toBase, final double t) {
		super.interpolate(fromBase, toBase, t);
		dirty = true;
		// The style switches at the midpoint: t = 0.3 keeps the from style, and t = 0.5 or more
		// takes the to style. Both shapes must be LabeledNodeShape, or the cast fails.
		final var style = t < 0.5 ? ((LabeledNodeShape) fromBase).label2.getStyle()
				: ((LabeledNodeShape) toBase).label2.getStyle();
		updateFont(style);
	}

	@Override
	public final AbstractShape cloneTransparent(final Point2 p) {
		final var clone = (LabeledNodeShape) super.cloneTransparent(p);
		// The clone's frame is a 13 by 13 square placed at p, and setFrame moves its label as
		// well.
		clone.setFrame(new Rect2(0.0, 0.0, 13.0, 13.0, (byte) 0).withOrigin(p));
		return clone;
	}
	
	@Override
	public final void setFrame(Rect2 rect) {
		super.setFrame(rect);
		// Keeps the label's bounds equal to the frame; getLabelBounds then returns them.
		label2.setBounds(rect);
	}

	/**
	 * The area the label takes; the inline text editor is placed over it.
	 */
	public final Rect2 getLabelBounds() {
		return label2.getPaddedBounds();
	}

	@Override
	public final boolean updateFromDocument() {
		// Returns true when the text, count or font changed; each change is stored on the label
		// and invalidates the shape with repaint.
		boolean changed = false;
		final var id = ((EdgeKey) getDrawing()).getId();
		var text = document.getNoteText(id, true);

		// A missing note counts as empty text.
		if (text == null) {
			text = "";
		}

		if (!text.equals(label2.getText())) {
			changed = true;
			label2.setText(text);
			invalidate(true);
		}

		final var count = document.getVisibleNoteNumber(id);

		if (WeightedChooser.notEqual(count, label2.getCount())) {
			changed = true;
			label2.setCount(count);
			invalidate(true);
		}

		final var newFont = document.getDefaultNoteFont();
		changed |= updateFont(newFont);
		return changed;
	}

	private boolean updateFont(final FontSpec2 style) {
		var changed = false;

		// Compares before setting, because NodeLabel.setStyle always discards its parsed text and
		// layout.
		if (WeightedChooser.notEqual(style, label2.getStyle())) {
			changed = true;
			label2.setStyle(style);
			invalidate(true);
		}

		return changed;
	}

	@Override
	public final void drawLabel(final Graphics2D g, final boolean shadow) {
		if (!dirty) {
			return;
		}

		var engine = label2.getEngine();
		final var imageBounds = label2.getImageBounds();
		final var paddedBounds = label2.getPaddedBounds();
		Shape clipBounds = null;

		// Only the normal pass clips to the padded bounds and puts the old clip back afterwards;
		// the shadow pass draws unclipped.
		if (!shadow) {
			clipBounds = g.getClip();
			g.clip(paddedBounds.toRectangle());
		}

		// Uses the same alignment as create, so a click maps onto the painted glyphs.
		final var bounds = imageBounds.align(paddedBounds.insetBy(defaultPadding), 146);

		if (!shadow) {
			final var image = label2.getImage();
			// The image rect is rounded out and shrunk by the negated margin, then twice the
			// margin is taken back off; with a margin of 2, the drawn extent is that rect's size
			// less 4 on each axis.
			final var padded = bounds.roundOut().shrinkBy(new Vector2D(-margin.width, -margin.height)).toRect2i();
			final var origin = padded.origin;
			final var extent = padded.size.minus(2 * margin.width, 2 * margin.height);
			g.drawImage(image, origin.x, origin.y, origin.x + extent.width, origin.y + extent.height, 0, 0,
					extent.width, extent.height, null);
		} else {
			// The shadow pass draws the text directly in the border color, shifted right by the
			// count offset, and then draws the count unless it is null or zero.
			GraphicsUtils.setColor(g, getBorderColor());
			final var textOrigin = bounds.origin.plus(label2.getOffset(), 0.0);
			engine.draw(g, textOrigin);
			final var count = label2.getCount();

			if (count != null && count != 0) {
				g.setFont(labelFont);
				GraphicsUtils.drawAligned(g, count.toString(), bounds.origin, 73);
			}
		}

		if (!shadow) {
			g.setClip(clipBounds);
		}
	}

	public static Vector2D measure(final FLDocument document, final ElementId elementId) {
		// Returns defaultExtent (32 by 20) when the note has no text; otherwise it lays out a
		// temporary label against the document layout component and returns that label's padded
		// size.
		final var text = document.getNoteText(elementId, true);

		if (text == null) {
			return defaultExtent;
		}

		final var count = document.getVisibleNoteNumber(elementId);
		final var context = document.getDocumentLayout();
		return new NodeLabel(context, text, count, document.getDefaultNoteFont(), null).getPaddedSize();
	}

	@Override
	public final void setLabel(final Object value, final ColorRGB color) {
	}

	@Override
	public final void invalidate(final boolean repaint) {
		// Requires the event dispatch thread; the check runs only when assertions are enabled.
		assert SwingUtilities.isEventDispatchThread();

		super.invalidate(repaint);
	}

	@Override
	public final AxisConstrainedTool create(final EventDispatcher dispatcher, final Point2 mouse,
			final boolean openLinks, final boolean link1, final boolean followLink) {
		final var image = label2.getImageBounds();
		final var padded = label2.getPaddedBounds();
		final var scaled = view.scale(mouse);
		// The mouse point is scaled by the view and moved into text coordinates by subtracting the
		// same text origin that drawLabel uses; hitTest gives -1 when no character is hit.
		final var aligned = image.align(padded.insetBy(defaultPadding), 146);
		final var textOrigin = aligned.origin.plus(label2.getOffset(), 0.0);
		final var target = scaled.minus(textOrigin.x, textOrigin.y);
		final var hit = label2.getEngine().hitTest(target);
		Pair linkHit = null;

		if (hit != -1) {
			final var styled = label2.getDocument();
			final var linkValue = styled.getCharacterElement(hit).getAttributes()
					.getAttribute(LinkEditorKit.linkAttribute);

			// Only a link attribute other than the invalid-link marker counts as a hit.
			if (linkValue != null && linkValue != LinkEditorKit.invalidLinkAttribute) {
				linkHit = new Pair(aligned, (URL) linkValue);
			}
		}

		AxisConstrainedTool handler = null;

		// Returns null only in openLinks mode when no link was hit; the URL is passed on only when
		// followLink is set and a link was hit.
		if (!openLinks || linkHit != null) {
			handler = new HyperlinkHandler(this, dispatcher, openLinks, link1,
					followLink && linkHit != null ? (URL) linkHit.second : null);
		}

		return handler;
	}
}
