/*
 * Ellipse shape keyed by an edge key that also keeps a vertex id and the document, so it can look
 * up that vertex's junctor operator name when asked.
 */
package unnamed;

import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.shape.EllipseShape;
import com.lannetia.app.FLDocument;
import com.lannetia.logicgraph.operator.VertexOperator;

final class VertexBadgeShape extends EllipseShape {
	public VertexBadgeShape(EdgeKey edgeKey, ElementId id, Rect2 rect, FLDocument document) {
		super(edgeKey, rect);
		fV = id;
		fDocument = document;
		setStrokeWidth(1.25);
	}

	public final String getOperatorName() {
		// Stays null when the document has no operator for the vertex.
		String result = null;
		
		VertexOperator operator = fDocument.getJunctorOperator(fV);
		if (operator != null) {
			result = operator.getName();
		}

		return result;
	}

	private ElementId fV;
	private FLDocument fDocument;
	public static final Vector2D BADGE_SIZE = new Vector2D(12.0, 12.0);
}
