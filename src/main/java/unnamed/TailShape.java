/*
 * Drawn shape for the tail end of a link keyed by an EdgeKey: it sets direction and stroke from
 * the element's confidence value and exposes one circular grab handle at the tail point. The
 * handle is built lazily for the offset rect and clip shape and dropped by invalidate, so it
 * follows geometry changes.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.FLDocument;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public final class TailShape extends BaseLinkShape {
	private Shape endpointShape;

	public TailShape(EdgeKey edgeKey, BezierPath path, FLDocument doc) {
		super(edgeKey, path, doc);
	}

	@Override
	public boolean updateFromDocument() {
		boolean retVal = super.updateFromDocument();
		// The confidence value is looked up by the element id carried inside the EdgeKey.
		ElementId id = ((EdgeKey) getDrawing()).getId();
		Object fuzzyObj = getDocument().getConfidenceValue(id);
		LinkDirection dir = null;
		// Exact class matching is used, unlike LinkShape's instanceof tests: only a Double gives
		// FORWARD_DOUBLE and only a FuzzyBoolean instance gives the fuzzy direction; other values
		// leave the direction null.
		if (fuzzyObj != null) {
			Class fuzzyClass = fuzzyObj.getClass();
			if (fuzzyClass.equals(FuzzyBoolean.class))
				dir = LinkDirection.FORWARD_FUZZY_BOOLEAN;
			else if (fuzzyClass.equals(Double.class))
				dir = LinkDirection.FORWARD_DOUBLE;
		} else {
			dir = LinkDirection.BACK;
		}
		retVal |= setLinkDirection(dir);
		return retVal;
	}

	private boolean hasEndpointShape() {
		return endpointShape != null;
	}

	@Override
	public void invalidate(boolean deep) {
		super.invalidate(deep);
		endpointShape = null;
	}

	@Override
	public void setLabel(Object label, ColorRGB color) {
		// Labels other than null and "tail" are ignored, so only the tail handle can be labelled
		// or cleared.
		if (label == null || label.equals("tail"))
			super.setLabel(label, color);
	}

	private void buildEndpointShape() {
		// A circle of radius 10 (20 by 20 bounds) centred on the tail point.
		Point2 tail = tailPoint();
		double grabBoxSize = 10;
		endpointShape = new Ellipse2D.Double(tail.x - grabBoxSize, tail.y - grabBoxSize, grabBoxSize * 2, grabBoxSize * 2);
	}

	@Override
	protected Rect2 computeOffsetRect() {
		if (!hasEndpointShape())
			buildEndpointShape();
		Rectangle2D rect = endpointShape.getBounds2D();
		return new Rect2(rect);
	}

	@Override
	public Shape createClipShape() {
		if (!hasEndpointShape())
			buildEndpointShape();
		return endpointShape;
	}

	@Override
	public boolean setLinkDirection(LinkDirection linkDirection) {
		boolean changed = super.setLinkDirection(linkDirection);
		if (changed) {
			// Back links get a 2.2 stroke, forward links 1.3, and only when the base class reports
			// a change.
			double thickness = linkDirection == LinkDirection.BACK ? 2.2 : 1.3;
			setStrokeWidth(thickness);
		}
		return changed;
	}
}
