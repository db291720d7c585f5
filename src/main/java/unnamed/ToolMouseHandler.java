/*
 * Turns a mouse press-and-drag on the diagram into an interaction task. A press on an element,
 * while armed and without space held, can start one of three drags. It is an endpoint drag when it
 * hits a reconnectable end of a line shape, and a rectangle selection given that group when the
 * selection modifier is held over a group. Otherwise it is a link drag. A press on empty space, or
 * with space held, starts a rectangle selection with the selection modifier, or else a viewport
 * drag. The first instance installs one process-wide key listener that maintains spaceHeld.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.HitPart;
import com.lorrerel.shape.LineShape;
import com.lorrerel.ui.ApplicationPlatform;
import com.lannetia.app.Diagram;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public final class ToolMouseHandler extends DragTool {
    
    private boolean armed;
    private Diagram docHolder;
    private DiagramPanel view;
    /**
     * Platform-specific modifier mask, read once when the class loads, that switches presses to
     * rectangle selection.
     */
    private static final int selectionModifierMask = ApplicationPlatform.getInstance().getSelectionModifierMask();
    
    /**
     * Static, so the key listener is installed on the first construction only and shared by every
     * later handler; it is never removed.
     */
    private static AWTEventListener spaceListener;
    // Set while the space bar is held; presses on elements are then handled like presses on the background
    static boolean spaceHeld;
    
    public ToolMouseHandler(EventDispatcher dispatcher, Diagram doc, DiagramPanel view) {
        super(dispatcher);
        this.docHolder = doc;
        this.view = view;
        Edition.getInstance();
        // Always true after construction, so element presses are handled whenever space is not
        // held.
        this.armed = true;
        
        if (spaceListener == null) {
            spaceListener = new SpaceBarTracker();
            Toolkit.getDefaultToolkit().addAWTEventListener(spaceListener, AWTEvent.KEY_EVENT_MASK);
        }
    }
    
    @Override
    protected final Vector2D getMinSize(MouseEvent evt) {
        Vector2D baseSize = super.getMinSize(evt);
        
        // While isRenderingAllowed is true the drag threshold for button 3 is doubled, e.g. 4 by
        // 4 becomes 8 by 8.
        if (evt.getButton() == MouseEvent.BUTTON3) {
            if (((FLDocument) this.docHolder.getModel()).isRenderingAllowed()) {
                baseSize = baseSize.scale(2.0);
            }
        }
        
        return baseSize;
    }
    
    @Override
    protected final InteractionTask createTask(Point2 start, Point2 end, int modifiers, MouseEvent evt) {
        InteractionTask task = null;
        FLDocument doc = this.docHolder.getDocument();
        // Shift makes both rectangle selections and link drags additive.
        boolean isAdditive = (modifiers & InputEvent.SHIFT_DOWN_MASK) != 0;
        
        Point2 worldStart = this.view.scale(start);
        Marker clickedElement = this.view.getNodeAt(worldStart);
        ElementId targetElement = GraphVisitor.toEdgeOrVertex(clickedElement);
        
        if (this.armed && targetElement != null && !spaceHeld) {
            AbstractShape shape;
            if ((shape = this.view.getShape(clickedElement)) instanceof LineShape) {
                Point2 shapePoint = this.view.scale(start);
                HitPart hitPart = ((LineShape) shape).hitTest2(shapePoint);
                
                // Hit parts other than HEAD and TAIL leave task null and fall through to a link
                // drag.
                switch (hitPart) {
                    case HEAD:
                        // A head on a TailShape whose edge shows its weight or is annotated is not
                        // dragged; the press then becomes a link drag instead.
                        if (shape instanceof TailShape && (doc.isEdgeWeightShown(targetElement)
                                || doc.isEdgeAnnotated(targetElement))) {
                            break;
                        }
                        
                        if (doc.isReconnectable(targetElement, hitPart)) {
                            task = new EdgeEndpointDragAction(this.getContext(), this.view, start, end, this.docHolder,
                                    targetElement, hitPart);
                        } else {
                            // When the end cannot move, the warning is shown and the press still
                            // falls through to a link drag below.
                            this.docHolder.showWarning("fl.warning.edge.end.in.collapsed.group");
                        }
                        break;
                    case TAIL:
                        // Tail drags are blocked for a LinkShape whose edge shows its weight or is
                        // annotated, and for a shape drawing an EdgeKey whose payload is "middle";
                        // such presses also become link drags.
                        if (shape instanceof LinkShape && (doc.isEdgeWeightShown(targetElement)
                                || doc.isEdgeAnnotated(targetElement))
                                || shape.getDrawing() instanceof EdgeKey && ((EdgeKey) shape.getDrawing())
                                .getPayload().equals("middle")) {
                            break;
                        }
                        
                        if (doc.isReconnectable(targetElement, hitPart)) {
                            task = new EdgeEndpointDragAction(this.getContext(), this.view, start, end, this.docHolder,
                                    targetElement, hitPart);
                        } else {
                            this.docHolder.showWarning("fl.warning.edge.end.in.collapsed.group");
                        }
                        break;
                }
            } else if ((modifiers & selectionModifierMask) != 0 && doc.hasGroup(targetElement)) {
                // Passes the pressed group to the rectangle selection, unlike the empty-space
                // case, which passes null.
                task = new RectangleSelectAction(this.getContext(), this.view, start, end, this.docHolder, targetElement,
                        isAdditive);
            }
            
            if (task == null && this.armed) {
                task = new LinkDragTool(this.getContext(), this.view, start, end, this.docHolder, targetElement,
                        isAdditive);
            }
        } else if ((modifiers & selectionModifierMask) != 0) {
            task = new RectangleSelectAction(this.getContext(), this.view, start, end, this.docHolder, null, isAdditive);
        } else {
            task = new InvertedDragAction(this.getContext(), this.view.getScrollPane(), start, end, this.docHolder);
        }
        
        return task;
    }
}
