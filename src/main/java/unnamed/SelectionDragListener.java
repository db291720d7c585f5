/*
 * While dragging, gives the overlay the current point and the pointer's canvas position, then sets
 * velocity from the overlay bounds scaled by 200. Release clears the end point.
 */
package unnamed;

import java.awt.event.MouseEvent;

public final class SelectionDragListener extends AnimatedDrag {
	public SelectionDragListener(ZoomableCanvas canvas) {
		super(canvas);
	}

	@Override
	public final void onRelease() {
		PanningScrollPane panningScrollPane = (PanningScrollPane) getCanvas().getViewport2().getParent();
		// A null end point makes paintSelection skip drawing, which hides the rectangle.
		panningScrollPane.getOverlay().setEndPoint(null);
	}

	@Override
	public final void mouseDragged(MouseEvent event) {
		ZoomableCanvas canvas = getCanvas();
		PanningScrollPane panningScrollPane = (PanningScrollPane) getCanvas().getViewport2().getParent();
		Point2i end = canvas.viewToCanvasPoint(event.getPoint());
		SelectionOverlay overlay = panningScrollPane.getOverlay();
		overlay.setStartPoint(getCurrentPoint());
		overlay.setEndPoint(end);
		Vector2D velocity = overlay.getBounds().toVector2D().scale(200.0);
		setVelocity(velocity);
	}
}
