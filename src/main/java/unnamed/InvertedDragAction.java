/*
 * Viewport drag that flips the sign of the base zoom factor while the document reports rendering
 * as allowed, and otherwise behaves like ViewportDragTool.
 */
package unnamed;

import com.lannetia.app.Diagram;
import com.lannetia.app.FLDocument;

public final class InvertedDragAction extends ViewportDragTool {
    
    private final Diagram docHolder;
    
    public InvertedDragAction(EventDispatcher dispatcher, PanningScrollPane scrollPane, Point2 mouseDownPoint,
            Point2 lastMousePoint, Diagram doc) {
        super(dispatcher, scrollPane, mouseDownPoint, lastMousePoint);
        this.docHolder = doc;
    }
    
    @Override
    protected final double getZoomFactor() {
        double factor = super.getZoomFactor();
        FLDocument doc = (FLDocument) this.docHolder.getModel();
        if (doc.isRenderingAllowed()) {
            // For example a base factor of 1.5 becomes -1.5.
            factor = -factor;
        }
        return factor;
    }
}
