/*
 * A drag tool whose rubber band is the handle's overlay; starting anchors the overlay at the start
 * point and then dispatches the begin event.
 */
package unnamed;

public class ShapeTool extends AbstractDragTool
{
	public ShapeTool(final EventDispatcher dispatcher,
		final PanningScrollPane workspace, final ZoomableCanvas canvas,
		final Point2 startPoint, final Point2 constraint)
	{
		super(dispatcher, workspace, canvas, startPoint, constraint);
	}

	@Override
	protected final void onStart()
	{
		final Point2 p1 = getStart();

		getHandle().getOverlay().setStartPoint(p1.toIntPoint());
		dispatchBegin(p1);
	}

	@Override
	protected final RubberBand getWorkspace()
	{
		return getHandle().getOverlay();
	}
}
