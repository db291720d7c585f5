/*
 * Ellipse shape that shows a junctor's operator as a short colored label, can carry a note-number
 * badge, and treats clicks just beside its sides as predecessor or successor hits.
 * updateFromDocument copies the note number and operator from the document and invalidates the
 * shape when either changes; drawing, badge hit tests and clipping then read those cached fields.
 * Which side is predecessor or successor follows the document's orientation. hitTest stores the
 * role it found so that getDescription can report it.
 */
package unnamed;

import com.lorrerel.ObjectUtils;
import com.lorrerel.app.GeometryUtils;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.EllipseShape;
import com.lannetia.app.FLDocument;
import com.lannetia.logicgraph.operator.Operator;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;

import javax.swing.SwingUtilities;

public class OperatorLabelShape extends EllipseShape implements Drawable, PointTester, CursorProvider {
	public static AbstractShape create(ElementId id, Rect2 rect, FLDocument document) {
		return new OperatorLabelShape(id, rect, document);
	}

	/**
	 * Private; callers use create, which returns the shape typed as AbstractShape.
	 */
	private OperatorLabelShape(ElementId id, Rect2 rect, FLDocument document) {
		super(id, rect);
		setStrokeWidth(1.25);
		setFontStyle(Font.BOLD);
		setFontSize(8.0);
		setFontFamily("SansSerif");
		fDocument = document;
	}

	/**
	 * Builds a VertexBadgeShape keyed by the edge key and tied to the vertex id, not an instance
	 * of this class.
	 */
	public static AbstractShape createOwned(EdgeKey edgeKey, ElementId id, Rect2 rect, FLDocument document) {
		return new VertexBadgeShape(edgeKey, id, rect, document);
	}

	public static Vector2D getBadgeSize() {
		return VertexBadgeShape.BADGE_SIZE;
	}

	@Override
	public final void invalidate(boolean removeOwned) {
		// Invalidation must run on the Swing event thread; the assertion checks this only when
		// assertions are enabled.
		assert SwingUtilities.isEventDispatchThread();
		super.invalidate(removeOwned);
	}

	@Override
	public final InteractionTask getCursor(EventDispatcher eventDispatcher, Point2 point, int buttons, int modifierKeys) {
		// Returns null for every point, buttons and modifier combination.
		return null;
	}

	@Override
	public final void drawExtras(Graphics2D g2d, boolean forExport) {
		if (hasBadge()) {
			// Badge bounds are recomputed from badgeCount on each paint in the same way
			// containsPoint2 computes them, so the painted badge and its hit area coincide.
			Rect2 rect = Badges.createBadgeBounds(badgeCount);
			// 292: alignment flags relative to the base rect
			rect = rect.align(getBaseRect(), 292);
			Badges.paintBadge(g2d, rect, badgeCount);
		}
	}

	private boolean hasBadge() {
		return badgeCount != null;
	}

	@Override
	public final void drawLabel(Graphics2D g2d, boolean forExport) {
		if (hasText()) {
			String labelText = getText();
			// A one-character abbreviation uses the larger plain LABEL_FONT and is shifted by
			// OFFSET; longer text uses the shape's own font, set to bold 8-point SansSerif in the
			// constructor.
			boolean isOneCharacter = labelText.length() == 1;
			Font font;
			if (isOneCharacter) {
				font = LABEL_FONT;
			} else {
				font = getFont();
			}
			g2d.setFont(font);
			FontRenderContext frc = g2d.getFontRenderContext();

			double textHeight;
			Vector2D offset = Vector2D.ZERO;
			if (isOneCharacter) {
				textHeight = font.createGlyphVector(frc, labelText).getVisualBounds().getHeight();
				offset = OFFSET;
			} else {
				// Longer labels are padded by the height of a fixed sample string, so different
				// texts get the same padding; a single character is padded by its own glyph
				// height.
				textHeight = font.createGlyphVector(frc, "XOM").getVisualBounds().getHeight();
			}
			Rect2 textBounds = GraphicsUtils.stringBounds(frc, font, labelText);
			Rect2 bounds = textBounds.grown(textHeight);
			Rect2 labelBounds = relativeTo(bounds);
			// Text takes the border color, which interpolate fades while the text is swapped.
			GraphicsUtils.setColor(g2d, getBorderColor());
			GraphicsUtils.drawText(g2d, labelText, labelBounds.getBottomLeft().plus(offset));
		}
	}

	@Override
	public final boolean containsPoint2(Point2 pt) {
		// Only the badge counts here; without a badge every point tests false.
		if (hasBadge()) {
			Rect2 rect = Badges.createBadgeBounds(badgeCount);
			rect = rect.align(getBaseRect(), 292);
			return rect.containsPoint(pt);
		}
		return false;
	}

	@Override
	public final boolean updateFromDocument() {
		boolean changed = false;

		// A null note number clears badgeCount, which hides the badge and makes containsPoint2
		// return false. The method returns true if the badge number, the operator or both changed.
		Integer n = fDocument.getVisibleNoteNumber((ElementId) getDrawing());
		if (ObjectUtils.notEqual(n, badgeCount)) {
			badgeCount = n;
			invalidate(true);
			changed = true;
		}

		Operator operator = fDocument.getJunctorOperator((ElementId) getDrawing());
		if (!ObjectUtils.equal(operator, this.operator)) {
			this.operator = operator;
			// A new operator sets the fill color and label text, so the shape's look follows the
			// document's operator.
			setFillColor(operator.getColor());
			setText(operator.getAbbreviation());
			invalidate(true);
			changed = true;
		}

		return changed;
	}

	@Override
	public final void interpolate(AbstractShape from, AbstractShape to, double t) {
		super.interpolate(from, to, t);

		// Both endpoints must be instances of this class, or the casts throw ClassCastException.
		OperatorLabelShape dls1 = (OperatorLabelShape) from;
		OperatorLabelShape dls2 = (OperatorLabelShape) to;

		String fromText = dls1.getText();
		String toText = dls2.getText();
		if (ObjectUtils.notEqual(fromText, toText)) {
			// The border fades through transparent mid-way, and the text switches from fromText to
			// toText at t = 0.5, so the swap happens while the text is hardest to see.
			double s = GeometryUtils.triangleWave(t);
			setBorderColor(ColorRGB.mix(ColorRGB.BLACK, ColorRGB.TRANSPARENT, s));
			setText(t < 0.5 ? fromText : toText);
		}
	}

	@Override
	public final boolean hitTest(Point2 point) {
		// Cleared first, so a hit inside the ellipse or any miss reports no role through
		// getDescription.
		hitRole = null;

		if (containsPoint(point))
			return true;

		// Points outside the ellipse but within 10 of it get a role only in the band beside a side
		// of the base rect. Example: left to right, base rect x and y from 0 to 20, point (-5,
		// 10): y is inside the band and x < 0, so the role is predecessor.
		final double deltaMax = 10.0;
		double distance = distanceTo(point);
		if (distance <= deltaMax) {
			Orientation orientation = fDocument.getOrientation();
			Rect2 rect = getBaseRect();
			// Left to right and both radial orientations put predecessors on the left and
			// successors on the right; right to left mirrors this, and the two vertical cases use
			// top and bottom.
			switch (orientation) {
			case LEFT_TO_RIGHT:
			case INNER_TO_OUTER:
			case OUTER_TO_INNER:
				if (rect.getY() <= point.y && point.y <= rect.getMaxY()) {
					if (point.x < rect.getX()) {
						hitRole = "predecessor";
					} else if (point.x > rect.getMaxX()) {
						hitRole = "successor";
					}
				}
				break;
			case RIGHT_TO_LEFT:
				if (rect.getY() <= point.y && point.y <= rect.getMaxY()) {
					if (point.x < rect.getX()) {
						hitRole = "successor";
					} else if (point.x > rect.getMaxX()) {
						hitRole = "predecessor";
					}
				}
				break;
			case BOTTOM_TO_TOP:
				if (rect.getX() <= point.x && point.x <= rect.getMaxX()) {
					if (point.y < rect.getY()) {
						hitRole = "successor";
					} else if (point.y > rect.getMaxY()) {
						hitRole = "predecessor";
					}
				}
				break;
			case TOP_TO_BOTTOM:
				if (rect.getX() <= point.x && point.x <= rect.getMaxX()) {
					if (point.y < rect.getY()) {
						hitRole = "predecessor";
					} else if (point.y > rect.getMaxY()) {
						hitRole = "successor";
					}
				}
				break;
			}

			if (hitRole != null) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final String getDescription() {
		return hitRole;
	}

	@Override
	protected final Rect2 computeOffsetRect() {
		// The base rect inset by -10, the same 10 units that hitTest accepts around the outline.
		return (getBaseRect().inset(-10.0));
	}

	/**
	 * Builds a 10-unit strip along the side matching this shape's label role, using the same
	 * orientation mapping as hitTest. Example: left to right, base rect (0, 0, 20, 20), label
	 * successor gives the strip (20, 0, 10, 20), which is passed with 10 to
	 * GraphicsUtils.roundRect.
	 */
	@Override
	public final Shape createClipShape() {
		Orientation orientation = fDocument.getOrientation();
		String role = getLabel();
		Rect2 rect = getBaseRect();
		// Any label other than successor gets the predecessor side.
		boolean isSuccessor = role.equals("successor");
		final double extra = 10.0;

		switch (orientation) {
		case LEFT_TO_RIGHT:
		case INNER_TO_OUTER:
		case OUTER_TO_INNER:
			if (isSuccessor) {
				rect = new Rect2(rect.getMaxX(), rect.getY(), extra, rect.getHeightValue());
			} else {
				rect = new Rect2(rect.getX() - extra, rect.getY(), extra, rect.getHeightValue());
			}
			break;
		case RIGHT_TO_LEFT:
			if (isSuccessor) {
				rect = new Rect2(rect.getX() - extra, rect.getY(), extra, rect.getHeightValue());
			} else {
				rect = new Rect2(rect.getMaxX(), rect.getY(), extra, rect.getHeightValue());
			}
			break;
		case BOTTOM_TO_TOP:
			if (isSuccessor) {
				rect = new Rect2(rect.getX(), rect.getY() - extra, rect.getWidthValue(), extra);
			} else {
				rect = new Rect2(rect.getX(), rect.getMaxY(), rect.getWidthValue(), extra);
			}
			break;
		case TOP_TO_BOTTOM:
			if (isSuccessor) {
				rect = new Rect2(rect.getX(), rect.getMaxY(), rect.getWidthValue(), extra);
			} else {
				rect = new Rect2(rect.getX(), rect.getY() - extra, rect.getWidthValue(), extra);
			}
			break;
		default:
			rect = null;
			break;
		}

		return GraphicsUtils.roundRect(rect, extra);
	}

	public static Vector2D getDefaultSize() {
		return DEFAULT_SIZE;
	}

	/**
	 * Only a VertexBadgeShape yields a name; any other shape, including this class, gives null.
	 */
	public static String getOperatorName(AbstractShape shape) {
		if (shape instanceof VertexBadgeShape) {
			VertexBadgeShape taskShapeBadge = (VertexBadgeShape) shape;
			return taskShapeBadge.getOperatorName();
		}
		return null;
	}

	private FLDocument fDocument;
	/**
	 * Cached by updateFromDocument; null means no badge is drawn or hit.
	 */
	private Integer badgeCount;
	private String hitRole;
	/**
	 * The last operator applied; updateFromDocument compares against it to skip restyling when
	 * nothing changed.
	 */
	private Operator operator;

	private static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 15);
	private static final Vector2D OFFSET = new Vector2D(0.0, -1.0);
	private static Vector2D DEFAULT_SIZE = new Vector2D(20.0, 20.0);
}
