/*
 * While dragging, passes the start point and the pointer's canvas position to the pane's
 * SelectionTool, then sets the drag velocity from its region. On release, the selection is cleared
 * with null points.
 */
package unnamed;

import java.awt.event.MouseEvent;

public final class MoveDragListener extends AnimatedDrag {
	public MoveDragListener(ZoomableCanvas canvas) {
		super(canvas);
	}

	@Override
	public final void onRelease() {
		// The canvas's viewport parent must be a PanningScrollPane, or the cast throws
		// ClassCastException.
		PanningScrollPane panningScrollPane = (PanningScrollPane) getCanvas().getViewport2().getParent();
		SelectionTool panHandler = panningScrollPane.getPanHandler();
		panHandler.updateSelection(null, null);
	}

	@Override
	public final void mouseDragged(MouseEvent event) {
		Point2i end = getCanvas().viewToCanvasPoint(event.getPoint());
		PanningScrollPane panningScrollPane = (PanningScrollPane) getCanvas().getViewport2().getParent();
		SelectionTool handler = panningScrollPane.getPanHandler();
		handler.updateSelection(getStartPoint(), end);
		Vector2D velocity = handler.getRegion().toVector2D().scale(200.0);
		setVelocity(velocity);
	}
}
