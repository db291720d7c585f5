/*
 * Turns a finished click into an interaction task. A popup trigger opens the context menu, and a
 * single click changes the selection. A double click on the sole selected, label-editable element
 * opens it for editing. Clicks of any other count, and double clicks that fail these checks,
 * produce no task.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.WeightedChooser;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphVisitor;
import com.lannetia.app.Diagram;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public final class MouseClickInterpreter extends ConstrainedTool {
    
    private boolean doubleClickEnabled;
    private Diagram docHolder;
    private DiagramPanel view;
    
    public MouseClickInterpreter(EventDispatcher dispatcher, Diagram doc, DiagramPanel view) {
        super(dispatcher);
        this.docHolder = doc;
        this.view = view;
        Edition.getInstance();
        this.doubleClickEnabled = true;
    }
    
    @Override
    protected final InteractionTask createTask(Point2 start, Point2 end, int modifiers, MouseEvent evt) {
        InteractionTask action = null;
        
        if (evt.isPopupTrigger()) {
            // Passes the unscaled point; ContextMenuTask does its own scaling.
            action = new ContextMenuAction(this.getContext(), end, this.docHolder, this.view);
        } else {
            Point2 worldPoint = this.view.scale(end);
            Marker clickedElement = this.view.getNodeAt(worldPoint);
            // Hit-testing uses the scaled point. The raw node is kept for the label check and for
            // opening, while its edge-or-vertex id drives selection.
            ElementId topElement = GraphVisitor.toEdgeOrVertex(clickedElement);
            int clickCount;
            
            if ((clickCount = evt.getClickCount()) == 1) {
                // Shift makes the click toggle instead of replace.
                action = new ClickSelectAction(this.getContext(), topElement, this.docHolder, (modifiers & InputEvent.SHIFT_DOWN_MASK) != 0);
            } else if (clickCount == 2 && this.doubleClickEnabled) {
                FLDocument doc = this.docHolder.getDocument();
                // Double click on the single selected element opens it for editing
                if (doc.isLabelEditable(clickedElement) && WeightedChooser.equal(topElement, doc.getSingleSelection())) {
                    action = new OpenElementAction(this.getContext(), clickedElement, this.docHolder);
                }
            }
        }
        
        return action;
    }
}
