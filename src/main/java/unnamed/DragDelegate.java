/*
 * Scrolls the canvas by the offset between the press point and the current drag point. The press
 * point stays fixed during the drag, so every scroll is measured from where the press happened.
 */
package unnamed;

import java.awt.event.MouseEvent;

// =========================================================================
final class DragDelegate extends InputAdapter
{
	private Point2i pressPoint;
	private DragDispatcher owner;

	// --------------------------------------------------------------------------
	DragDelegate(DragDispatcher owner)
	{
		super();
		this.owner = owner;
	}
	
	// --------------------------------------------------------------------------
	public final void mousePressed(MouseEvent e)
	{
		pressPoint = new Point2i(e.getPoint());
	}

	// --------------------------------------------------------------------------
	public final void mouseDragged(MouseEvent e)
	{
		Point2i currentPoint = new Point2i(e.getPoint());
		Vector2i delta = pressPoint.vectorFrom(currentPoint);
		
		// Equal points produce no scroll call.
		if (!delta.equals(Vector2i.ZERO))
			owner.canvas.scrollTo(delta);
	}
}
