/*
 * Starts drags on the endpoints of connecting lines and on editable shapes in the diagram, and
 * finishes them on a later activating call. createTask does the work: on a starting event it
 * hit-tests the scaled mouse point, picks the head or tail of a line or asks an editable shape for
 * a tool, and records the hit marker in dragTarget and a circular handle in handleShape. isActive
 * and isInside read that handle, so they report true only between a successful start and
 * deactivate. A later activating call that builds no new tool makes the finishing task from
 * dragTarget and then clears it.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.HitPart;
import com.lorrerel.shape.LineShape;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLDocument;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

import javax.swing.SwingUtilities;

public class EndpointDragTool extends ClickTool {
	private Diagram documentProvider;
	private DiagramPanel coordinateMapper;
	private Marker dragTarget;
	private Shape handleShape;
	/**
	 * Shape of the vertex at the dragged end of a line; isInside ignores points over it. Each
	 * line-endpoint start sets it, to null as well when that vertex has no shape.
	 */
	private AbstractShape targetShape;
	
	public EndpointDragTool(EventDispatcher dispatcher, Diagram diagram, DiagramPanel drawing) {
		super(dispatcher);
		documentProvider = diagram;
		this.coordinateMapper = drawing;
	}
	
	@Override
	protected final AxisConstrainedTool createTask(Point2 point, MouseEvent e, boolean starting, boolean activate) {
		assert SwingUtilities.isEventDispatchThread();
		
		AxisConstrainedTool tool = null;
		
		// While the document waits for layout no task is made, whether starting or finishing, and
		// dragTarget is kept for a later call.
		if (documentProvider.getDocument() != null && documentProvider.getDocument().isLayoutNeeded())
			return null;
		
		if (starting) {
			FLDocument document = documentProvider.getDocument();
			if (document == null)
				return null;

			Point2 dPoint = coordinateMapper.scale(point);
			Marker hitMarker = coordinateMapper.getNodeAt(dPoint);
			ElementId id = GraphVisitor.toEdgeOrVertex(hitMarker);
			if (id != null) {
				AbstractShape shape = coordinateMapper.getShape(hitMarker);
				if (shape instanceof LineShape) {
					Point2 dp = coordinateMapper.scale(point);
					// Only HEAD and TAIL are acted on; any other hit part leaves tool null.
					HitPart hp = ((LineShape) shape).hitTest2(dp);
					switch (hp) {
					case HEAD:
						/*
						 * dragging the head: remember the shape of the vertex
						 * the edge points to, and put the handle on the head.
						 */
						if (
							!((shape instanceof TailShape) 
							&& (document.isEdgeWeightShown(id) || document.isEdgeAnnotated(id)))
							&& document.isReconnectable(id, hp)
						) {
							// The head case runs only for reconnectable edges, and not for a
							// TailShape edge that shows a weight or an annotation.
							Vertex targetVertex = document.getGraph().targetOf(document.getNodeFor(id));
							Marker targetNode = targetVertex.getId();
							targetShape = coordinateMapper.getShape(targetNode);
							if (targetShape == null)
								return null;
							else {
								tool = new ElementUpdateAction(getContext(), true, activate, coordinateMapper, documentProvider, hitMarker, "head");
								final double diameter = 20;
								Point2 headPoint = ((LineShape) shape).headPoint();
								// The 20-unit handle is centred on the head in scaled diagram
								// space, the same space isInside tests in; a head at (100, 50)
								// gives bounds (90, 40, 20, 20).
								handleShape = new Ellipse2D.Double(headPoint.x - diameter / 2, headPoint.y - diameter / 2, diameter, diameter);
								dragTarget = hitMarker;
							}
						}
						break;
					case TAIL:
						/*
						 * dragging the tail: remember the shape of the vertex
						 * the edge comes from, and put the handle on the tail.
						 * Edges whose drawing is a "middle" edge are skipped.
						 */
						if (
							!(((shape instanceof LinkShape)
							      && (document.isEdgeWeightShown(id) || document.isEdgeAnnotated(id)))
							      || (shape.getDrawing() instanceof EdgeKey
								     && ((EdgeKey) shape.getDrawing()).getPayload().equals("middle")))
							&& document.isReconnectable(id, hp)
						) {
							// The tail case also refuses a LinkShape showing a weight or
							// annotation, and any line whose EdgeKey drawing has the payload
							// "middle".
							Vertex targetVertex = document.getGraph().sourceOf(document.getNodeFor(id));
							Marker targetNode = targetVertex.getId();
							targetShape = coordinateMapper.getShape(targetNode);
							if (targetShape == null)
								return null;
							else {
								tool = new ElementUpdateAction(getContext(), true, activate, coordinateMapper, documentProvider, hitMarker, "tail");
								final double diameter = 20;
								Point2 tailPoint = ((LineShape) shape).tailPoint();
								handleShape = new Ellipse2D.Double(tailPoint.x - diameter / 2, tailPoint.y - diameter / 2, diameter, diameter);
								dragTarget = hitMarker;
							}
						}
						break;
					}
				}
				else if (shape instanceof EditableShapeFactory) {
					EditableShapeFactory eshape = (EditableShapeFactory) shape;
					// The shape's factory decides whether this press starts a drag; a null tool
					// leaves dragTarget and handleShape as they were. The factory gets the raw
					// point, while the handle below is centred on the scaled dPoint.
					tool = eshape.create(getContext(), point, true, activate, false);
					if (tool != null) {
						dragTarget = hitMarker;
						final double diameter = 16;
						handleShape = new Ellipse2D.Double(dPoint.x - diameter / 2, dPoint.y - diameter / 2, diameter, diameter);
					}
				}
			}
		}
		// Finishing path: an earlier start left dragTarget set and this call activates. The shape
		// is looked up again to choose the finishing task, and dragTarget is cleared so the finish
		// happens only once.
		if (tool == null) {
			if ((dragTarget != null) && activate) {
				AbstractShape shape = coordinateMapper.getShape(dragTarget);
				if (shape instanceof LineShape) {
					tool = new ElementUpdateAction(getContext(), false, true, coordinateMapper, documentProvider, null, null);
				} else if (shape instanceof EditableShapeFactory) {
					EditableShapeFactory eshape = (EditableShapeFactory) shape;
					// The last argument is true only when the finishing event is a mouse press.
					tool = eshape.create(getContext(), point, false, true, e.getID() == MouseEvent.MOUSE_PRESSED);
				}
				dragTarget = null;
			}
		}
		return tool;
	}
	
	@Override
	protected final boolean isActive() {
		if (handleShape != null)
			return true;
		return false;
	}
	
	@Override
	protected final boolean isInside(Point2 point) {
		if (handleShape == null)
			return false;
		Point2 dPoint = coordinateMapper.scale(point);
		if (handleShape.contains(dPoint.x, dPoint.y)) {
			// A point inside the handle that also lies in the end vertex's shape is not counted,
			// so clicks on that vertex fall through.
			if ((targetShape == null) || !targetShape.isInside(dPoint))
				return true;
		}
		return false;
	}
	
	@Override
	protected final void deactivate() {
		// Only the handle is cleared; dragTarget stays for the finishing call.
		handleShape = null;
	}
}
