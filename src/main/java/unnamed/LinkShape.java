/*
 * Drawn shape for a link element: on top of the BaseLinkShape path it shows a badge for the note
 * number at the closing point, an optional shadow dot, and handle shapes for head, tail, split,
 * predecessor and successor. updateFromDocument pulls the note number, neighbour flags,
 * confidence-based direction and handle mask from the FLDocument and reports whether any changed.
 * interpolate blends two LinkShapes during animation, switching discrete state at the halfway
 * point. Handle shapes are built lazily and dropped by invalidate, so they are rebuilt from
 * current geometry on next use. hitTest records the middle handle hit in hitZone, which
 * getDescription returns.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.WeightedChooser;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.HitPart;
import com.lorrerel.shape.ShapeType;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public final class LinkShape extends BaseLinkShape implements PointTester {
	/**
	 * Note number from the document; null means no badge is drawn or hit.
	 */
	private Integer targetId;
	/**
	 * Set by hitTest to the middle handle that was hit; null after a miss or a hit on the shape
	 * body.
	 */
	private String hitZone;
	/**
	 * Colour of the dot drawn in drawFill; null means no dot.
	 */
	private ColorRGB textColor;
	/**
	 * Either flag being true hides the badge.
	 */
	private boolean hasPredecessor, hasSuccessor;
	/**
	 * False during an animation whose end states do not both show the badge, which hides it
	 * mid-animation.
	 */
	private boolean linkActive;
	// bit 1: head handle, bit 2: tail handle, bit 4: middle handles
	private int handleMask;

	/**
	 * The five handle shapes are built together by buildHandleShapes and cleared together by
	 * invalidate.
	 */
	private Shape splitHandle;
	private Shape predecessorHandle;
	private Shape successorHandle;
	private Shape headHandle;
	private Shape tailHandle;

	public LinkShape(ElementId elementId, BezierPath path, FLDocument doc) {
		super(elementId, path, doc);
		// Confidence that is neither a FuzzyBoolean nor a Number leaves the head type null.
		ShapeType type = null;
		Object confidence = doc.getConfidenceValue(elementId);
		if (confidence instanceof FuzzyBoolean)
			type = ShapeType.DEFAULT;
		else if (confidence instanceof Number)
			type = ShapeType.HEXAGON;
		setHeadType(type);
		linkActive = true;
		// Start with head, tail and middle handles all enabled.
		handleMask = 7;
	}

	@Override
	public boolean isClipped() {
		return true;
	}

	/**
	 * All five are checked because they are always built and cleared as a group.
	 */
	private boolean hasHandleShapes() {
		return 	splitHandle != null
				&&
				predecessorHandle != null
				&& successorHandle != null
				&& headHandle != null
				&& tailHandle != null;
	}

	@Override
	public void invalidate(boolean deep) {
		super.invalidate(deep);
		// Clearing the handles forces buildHandleShapes on the next offset rect or clip request.
		splitHandle = predecessorHandle = successorHandle = headHandle = tailHandle = null;
	}

	@Override
	public Area computeShapeArea() {
		Area a = super.computeShapeArea();
		// The badge is added as an ellipse inscribed in its bounds, so clicks near the badge
		// corners fall outside the area.
		if (a != null && hasTargetId()) {
			Rect2 badgeRect = Badges.boundsAt(getClosingPoint(), targetId);
			Area badgeArea = new Area(new Ellipse2D.Double(badgeRect.origin.x, badgeRect.origin.y, badgeRect.size.dx, badgeRect.size.dy));
			a.add(badgeArea);
		}
		return a;
	}

	@Override
	public void drawOverlay(Graphics2D g) {
		// Uses the same test as containsPoint2, so the badge is clickable exactly when it is
		// drawn.
		if (shouldDrawTarget())
			Badges.paintBadgeAt(g, getClosingPoint(), targetId);
	}

	private boolean hasTargetId() {
		return targetId != null;
	}

	private boolean shouldDrawTarget() {
		return linkActive && hasTargetId() && !hasAnyNeighbor();
	}

	@Override
	public boolean containsPoint2(Point2 mp) {
		if (shouldDrawTarget())
			return Badges.boundsAt(getClosingPoint(), targetId).containsPoint(mp);
		else
			return false;
	}

	private boolean hasAnyNeighbor() {
		return hasPredecessor || hasSuccessor;
	}

	/**
	 * Returns whether the mask changed, so callers can fold it into their change flag.
	 */
	private boolean setHandleMask(int mask) {
		boolean changed = mask != handleMask;
		handleMask = mask;
		return changed;
	}

	@Override
	public boolean setLinkDirection(LinkDirection linkDirection) {
		// Stroke and head are only reset when the base class reports a real direction change.
		boolean changed = super.setLinkDirection(linkDirection);
		if (changed) {
			double thickness;
			ShapeType type;
			switch (linkDirection) {
			// Back links get a thicker 2.2 stroke; forward links use 1.3, with a hexagon head only
			// for double confidence.
			case BACK:
				thickness = 2.2;
				type = ShapeType.DEFAULT;
				break;
			case FORWARD_FUZZY_BOOLEAN:
				thickness = 1.3;
				type = ShapeType.DEFAULT;
				break;
			case FORWARD_DOUBLE:
				thickness = 1.3;
				type = ShapeType.HEXAGON;
				break;
			default:
				thickness = 1.3;
				type = ShapeType.DEFAULT;
				break;
			}
			setStrokeWidth(thickness);
			setHeadType(type);
		}
		return changed;
	}

	@Override
	protected Rect2 computeBaseRect() {
		Rect2 rect = super.computeBaseRect();
		// The base rectangle is widened by the badge bounds at the closing point so repaints cover
		// the badge.
		Rect2 badgeRect = Badges.boundsAt(getClosingPoint(), targetId);
		rect = rect.boundingUnion(badgeRect);
		return rect;
	}

	@Override
	public boolean updateFromDocument() {
		boolean changed = super.updateFromDocument();
		ElementId elementId = (ElementId) getDrawing();
		FLDocument doc = getDocument();
		Integer newTargetId = doc.getVisibleNoteNumber(elementId);
		boolean targetChanged = false;
		// A new note number invalidates deeply, which also discards the cached handle shapes.
		if (WeightedChooser.notEqual(newTargetId, targetId)) {
			targetId = newTargetId;
			invalidate(true);
			targetChanged = true;
		}
		changed |= targetChanged;

		// Only a flip of "has any neighbour" counts as a change; e.g. predecessor going false
		// while successor stays true is not reported.
		boolean hadNeighbor = hasAnyNeighbor();
		hasPredecessor = doc.isEdgeWeightShown(elementId);
		hasSuccessor = doc.isAddEntityAsSuccessor();
		changed |= hasAnyNeighbor() != hadNeighbor;

		LinkDirection dir = null;
		Object confidence = doc.getConfidenceValue(elementId);
		if (confidence != null) {
			// Matches the constructor: any FuzzyBoolean gives the fuzzy direction, any other Number
			// the double direction.
			if (confidence instanceof FuzzyBoolean)
				dir = LinkDirection.FORWARD_FUZZY_BOOLEAN;
			else if (confidence instanceof Number)
				dir = LinkDirection.FORWARD_DOUBLE;
		} else {
			dir = LinkDirection.BACK;
		}
		changed |= setLinkDirection(dir);

		Edge2 edge = doc.getNodeFor(elementId);
		// Source visible sets bit 2 (tail) and target visible sets bit 1 (head); e.g. only the
		// target visible gives mask 1, so only the head can be dragged and no middle handles
		// exist.
		int mask = 0;
		if (doc.isVisibleInHoist(doc.getGraph().sourceOf(edge)))
			mask = 2;
		if (doc.isVisibleInHoist(doc.getGraph().targetOf(edge)))
			mask |= 1;
		// both ends shown: head, tail and middle handles
		if (mask == 3)
			mask = 7;
		changed |= setHandleMask(mask);
		return changed;
	}

	@Override
	public void interpolate(AbstractShape from, AbstractShape to, double t) {
		// Direction and neighbour flags cannot be blended, so they take the from-values for t
		// below 0.5 and the to-values from 0.5 on.
		super.interpolate(from, to, t);
		LinkShape linkShapeFrom = (LinkShape) from;
		LinkShape linkShapeTo = (LinkShape) to;
		LinkDirection fromDir = linkShapeFrom.getLinkDirection();
		LinkDirection toDir = linkShapeTo.getLinkDirection();

		if (t < 0.5) {
			setLinkDirection(fromDir);
			hasPredecessor = linkShapeFrom.hasPredecessor;
			hasSuccessor = linkShapeFrom.hasSuccessor;
		} else {
			setLinkDirection(toDir);
			hasPredecessor = linkShapeTo.hasPredecessor;
			hasSuccessor = linkShapeTo.hasSuccessor;
		}

		boolean fromLinkState = linkShapeFrom.hasTargetId() && !linkShapeFrom.hasAnyNeighbor();
		boolean toLinkState = linkShapeTo.hasTargetId() && !linkShapeTo.hasAnyNeighbor();
		// The badge stays active at the exact ends, and in between only when both ends would show
		// it.
		linkActive = (fromLinkState && toLinkState) || t == 0.0 || t == 1.0;

		// Handles are kept only at t 0 or 1; mid-animation the mask is 0, so hitTest2 reports no
		// head or tail hit.
		if (t == 0.0)
			setHandleMask(linkShapeFrom.handleMask);
		else if (t == 1.0)
			setHandleMask(linkShapeTo.handleMask);
		else
			setHandleMask(0);
	}

	@Override
	public HitPart hitTest2(Point2 mp) {
		// Head and tail hits from the base class are discarded when bit 1 or bit 2 of the mask is
		// clear.
		HitPart part = super.hitTest2(mp);
		if (part == HitPart.HEAD && (handleMask & 1) == 0)
			part = HitPart.NONE;
		else if (part == HitPart.TAIL && (handleMask & 2) == 0)
			part = HitPart.NONE;
		return part;
	}

	@Override
	public boolean hitTest(Point2 mp) {
		// Reset first so a stale zone from an earlier hit is never returned.
		hitZone = null;
		if (containsPoint(mp))
			return true;

		// Middle handles exist only on forward links with bit 4 set.
		if (getLinkDirection() != LinkDirection.BACK) {
			if ((handleMask & 4) != 0) {
				// Three circles of radius 12 are tested by squared distance: one 12 back along the
				// tangent, one 12 forward, and one at the closing point. Order decides overlaps;
				// e.g. tangent (1,0), closing point (100,50), mouse (95,50) is 7 from the
				// predecessor centre (88,50), so it returns "predecessor" although the split
				// circle also holds it.
				double handleRadius = 12.0;
				Point2 target = getClosingPoint();
				Vector2D tan = segments.closestTangent();

				double dx = mp.x - (target.x - tan.dx * handleRadius);
				double dy = mp.y - (target.y - tan.dy * handleRadius);
				if (dx * dx + dy * dy <= handleRadius * handleRadius) {
					hitZone = "predecessor";
					return true;
				}

				dx = mp.x - (target.x + tan.dx * handleRadius);
				dy = mp.y - (target.y + tan.dy * handleRadius);
				if (dx * dx + dy * dy <= handleRadius * handleRadius) {
					hitZone = "successor";
					return true;
				}

				Point2 splitPoint = target;
				dx = mp.x - splitPoint.x;
				dy = mp.y - splitPoint.y;
				if (dx * dx + dy * dy <= handleRadius * handleRadius) {
					hitZone = "split";
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return hitZone;
	}

	/**
	 * For a unit tangent, along is 6 and across is a perpendicular of 12: the split handle is a 12
	 * by 24 rectangle centred on the closing point, and the predecessor and successor handles are
	 * triangles from its back and front edges to points 24 back and 24 forward.
	 */
	private void buildHandleShapes() {
		Point2 mp = getClosingPoint();
		Vector2D tan = segments.closestTangent();

		double dAlongX = tan.dx * 6;
		double dAlongY = tan.dy * 6;

		double dAcrossX = tan.dy * -12;
		double dAcrossY = tan.dx * 12;

		GeneralPath splitPath = new GeneralPath();
		splitPath.moveTo((float) (mp.x + dAlongX + dAcrossX), (float) ((mp.y + dAlongY + dAcrossY)));
		splitPath.lineTo((float) (mp.x - dAlongX + dAcrossX), (float) ((mp.y - dAlongY + dAcrossY)));
		splitPath.lineTo((float) (mp.x - dAlongX - dAcrossX), (float) ((mp.y - dAlongY - dAcrossY)));
		splitPath.lineTo((float) (mp.x + dAlongX - dAcrossX), (float) ((mp.y + dAlongY - dAcrossY)));
		splitPath.lineTo((float) (mp.x + dAlongX + dAcrossX), (float) ((mp.y + dAlongY + dAcrossY)));
		splitHandle = splitPath;

		GeneralPath predecessorPath = new GeneralPath();
		predecessorPath.moveTo((float) (mp.x - dAlongX + dAcrossX), (float) ((mp.y - dAlongY + dAcrossY)));
		predecessorPath.lineTo((float) (mp.x - dAlongX * 4), (float) (mp.y - dAlongY * 4));
		predecessorPath.lineTo((float) (mp.x - dAlongX - dAcrossX), (float) ((mp.y - dAlongY - dAcrossY)));
		predecessorPath.lineTo((float) (mp.x - dAlongX + dAcrossX), (float) ((mp.y - dAlongY + dAcrossY)));
		predecessorHandle = predecessorPath;

		GeneralPath successorPath = new GeneralPath();
		successorPath.moveTo((float) (mp.x + dAlongX + dAcrossX), (float) ((mp.y + dAlongY + dAcrossY)));
		successorPath.lineTo((float) (mp.x + dAlongX - dAcrossX), (float) ((mp.y + dAlongY - dAcrossY)));
		successorPath.lineTo((float) (mp.x + dAlongX * 4), (float) (mp.y + dAlongY * 4));
		successorPath.lineTo((float) (mp.x + dAlongX + dAcrossX), (float) ((mp.y + dAlongY + dAcrossY)));
		successorHandle = successorPath;

		// Head and tail handles are circles of radius 10 around the path's end points.
		Point2 headCenter = headPoint();
		double grabBoxSize = 10;
		headHandle = new Ellipse2D.Double(headCenter.x - grabBoxSize, headCenter.y - grabBoxSize, grabBoxSize * 2,
				grabBoxSize * 2);

		Point2 tailCenter = tailPoint();
		tailHandle = new Ellipse2D.Double(tailCenter.x - grabBoxSize, tailCenter.y - grabBoxSize, grabBoxSize * 2,
				grabBoxSize * 2);
	}

	@Override
	protected Rect2 computeOffsetRect() {
		// Handles are built on demand, then the union of all five bounds is returned.
		if (!hasHandleShapes())
			buildHandleShapes();

		Rectangle2D rect = splitHandle.getBounds2D();
		rect.add(predecessorHandle.getBounds2D());
		rect.add(successorHandle.getBounds2D());
		rect.add(headHandle.getBounds2D());
		rect.add(tailHandle.getBounds2D());
		return new Rect2(rect);
	}

	@Override
	public Shape createClipShape() {
		if (!hasHandleShapes())
			buildHandleShapes();

		// The label selects the clip shape; any label other than head, tail, split or predecessor
		// falls back to the successor handle.
		String zone = getLabel();
		Shape clipShape = null;

		if (zone.equals("head"))
			clipShape = headHandle;
		else if (zone.equals("tail"))
			clipShape = tailHandle;
		else if (zone.equals("split"))
			clipShape = splitHandle;
		else if (zone.equals("predecessor"))
			clipShape = predecessorHandle;
		else
			clipShape = successorHandle;

		return clipShape;
	}

	@Override
	public void setShadowColor(ColorRGB color) {
		super.setShadowColor(color);
		ColorRGB lineColor = null;
		// The dot colour is half as bright as the shadow colour, and only in the read-only mode of
		// the document windows.
		if (color != null && DocumentHolder.getReadOnlyMode())
			lineColor = color.darken(.5);
		if (WeightedChooser.notEqual(lineColor, textColor))
			textColor = lineColor;
	}

	@Override
	public void drawFill(Graphics2D g) {
		// Without a shadow neither the fill nor the dot is drawn.
		if (hasShadow()) {
			super.drawFill(g);
			if (textColor != null) {
				GraphicsUtils.setColor(g, textColor);
				int radius = 5;
				// A 10 by 10 dot (radius 5) is placed at the closing point by alignAt.
				Rect2 rect = new Rect2(Point2.ZERO, new Vector2D(radius * 2, radius * 2)).alignAt(getClosingPoint(), 146);
				g.fill(new Ellipse2D.Double(rect.origin.x, rect.origin.y, rect.size.dx, rect.size.dy));
			}
		}
	}
}
