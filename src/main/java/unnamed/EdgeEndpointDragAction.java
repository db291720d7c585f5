/*
 * Drags one end of an existing edge to a new element. The drag begins by selecting the edge and
 * showing an arrow. Each pointer move re-checks the element under the pointer and colors the arrow
 * by whether reconnecting there is allowed. The end reconnects to the last element found, and both
 * ending and resetting clear the target highlight.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.shape.HitPart;
import com.lorrerel.shape.ShapeType;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLDocument;

public final class EdgeEndpointDragAction extends ColorizeTool {
    
    private DiagramPanel view;
    private Diagram docHolder;
    private ElementId element;
    private HitPart endpoint;
    /**
     * Element under the pointer at the last update, or null over empty space; onEnd reconnects to
     * this value.
     */
    private ElementId target;
    
    public EdgeEndpointDragAction(EventDispatcher dispatcher, DiagramPanel view, Point2 start, Point2 about,
            Diagram doc, ElementId id, HitPart point) {
        super(dispatcher, view.getScrollPane(), view, start, about);
        this.view = view;
        this.docHolder = doc;
        this.element = id;
        this.endpoint = point;
    }
    
    @Override
    public final void onBegin(Point2 dragStart) {
        this.docHolder.getDocument().setSelectionTo(this.element);
        this.setShape(ShapeType.ARROW);
        this.updateEdgeEnd(dragStart);
    }
    
    @Override
    public final void onUpdate(Point2 where) {
        this.updateEdgeEnd(where);
    }
    
    @Override
    public final void onEnd(Point2 where) {
        this.updateEdgeEnd(where);
        FLDocument doc = this.docHolder.getDocument();
        // The target highlight is cleared before reconnecting; onReset clears it the same way.
        doc.setConnectTargetKey(null, false);
        doc.reconnect(this.element, this.endpoint, this.target);
    }
    
    @Override
    public final void onReset() {
        FLDocument doc = this.docHolder.getDocument();
        doc.setConnectTargetKey(null, false);
    }
    
    private void updateEdgeEnd(Point2 point) {
        FLDocument doc = this.docHolder.getDocument();
        Point2 worldPoint = this.view.scale(point);
        this.target = this.view.getElementAt(worldPoint);
        // Asks the document whether this endpoint may attach to the target; the answer drives both
        // the target highlight and the arrow color.
        boolean couldConnect = doc.reconnectEnd(this.element, this.endpoint, this.target);
        doc.setConnectTargetKey(this.target, couldConnect);
        this.setColor(couldConnect ? LinkDragTool.validColor : LinkDragTool.invalidColor);
    }
}
