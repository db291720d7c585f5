package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.shape.HitPart;
import com.lorrerel.shape.ShapeType;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLDocument;

public final class EdgeEndpointDragAction extends ConstrainedTool {
    
    private DiagramPanel view;
    private Diagram docHolder;
    private ElementId element;
    private HitPart endpoint;
    /**
     * The element under the pointer at the last update; null over empty space.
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
    protected final void onDragStart(Point2 dragStart) {
        // Only the dragged edge stays selected during the drag.
        this.docHolder.getDocument().setSelectionTo(this.element);
        this.setFeedback(ShapeType.ARROW);
        this.updateEdgeEnd(dragStart);
    }
    
    @Override
    protected final void onDrag(Point2 where) {
        this.updateEdgeEnd(where);
    }
    
    @Override
    protected final void onDragEnd(Point2 where) {
        this.updateEdgeEnd(where);
        FLDocument doc = this.docHolder.getDocument();
        // The target highlight is cleared before reconnecting; onCancel clears it the same way.
        doc.setConnectTargetKey((Marker) null, false);
        // Uses the target found at the release point, which may be null.
        doc.reconnect(this.element, this.endpoint, this.target);
    }
    
    @Override
    protected final void onCancel() {
        FLDocument doc = this.docHolder.getDocument();
        doc.setConnectTargetKey((Marker) null, false);
    }
    
    private void updateEdgeEnd(Point2 point) {
        FLDocument doc = this.docHolder.getDocument();
        Point2 worldPoint = this.view.scale(point);
        this.target = this.view.getElementAt(worldPoint);
        // The target is recomputed on every move. reconnectEnd's answer drives both the target
        // highlight and the feedback color.
        boolean couldConnect = doc.reconnectEnd(this.element, this.endpoint, this.target);
        doc.setConnectTargetKey((Marker) this.target, couldConnect);
        this.setFeedback(couldConnect ? LinkDragTool.validColor : LinkDragTool.invalidColor);
    }
}
