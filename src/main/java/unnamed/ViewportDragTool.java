package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import com.lorrerel.ui.UiUtils;

/**
 * Pans the view by animation during a selection drag; each step reads at most one event and queues
 * ApplyUpdate.
 */
public class ViewportDragTool extends AnimationTask
{
	public ViewportDragTool(final EventDispatcher dispatcher,
		final PanningScrollPane drawingTool, final Point2 startPoint,
		final Point2 constraint)
	{
		// Defaults are animation speed 15 and zoom factor 1.0; at 1.0, ApplyUpdate halves each
		// region vector.
		this(dispatcher, drawingTool, startPoint, constraint, 15,
			1.0);
	}

	@Override
	protected final boolean step()
	{
		/*
		 * Take the next event; a mouse event moves the current point, in view
		 * coordinates, and a release ends the drag.
		 */

		AWTEvent event;

		if ((event = getCurrentEvent()) != null)
		{
			// getCurrentEvent peeks and peekEvent polls the context; if they differ, the polled
			// event is logged to standard error and used.
			final AWTEvent event2 = peekEvent();

			if (event2 != event)
			{
				event = event2;
				System.err.println("\nSw: event of " + event.getClass() + " id="
					+ UiUtils.getEventName(event));
			}

			if (event instanceof MouseEvent)
			{
				final MouseEvent me = (MouseEvent) event;
				final int eId = me.getID();

				if (eId == MouseEvent.MOUSE_RELEASED)
				{
					// Returning true ends the animation; the release point itself is not applied.
					return true;
				}

				final Point2 p1 = new Point2(me.getPoint());
				final ZoomableCanvas canvas = getCanvas();

				// Points are kept in view coordinates, like the start point given to the
				// constructor.
				currentPoint = canvas.canvasToView(p1);
			}
		}

		// Queued even on steps without an event, so panning continues while the pointer rests.
		SwingUtilities.invokeLater(new ApplyUpdate(this));

		return false;
	}

	/**
	 * Gets the zoomFactor attribute of the ViewportDragTool object
	 * 
	 * @return The zoomFactor value
	 */
	protected double getZoomFactor()
	{
		return zoomFactor;
	}

	@Override
	protected final void onStart()
	{
		/*
		 * The end point is converted into view coordinates, like the start
		 * point passed to the constructor.
		 */

		currentPoint = getCanvas().canvasToView(getEnd());

		SwingUtilities.invokeLater(new RefreshView(this));
	}

	@Override
	protected final void onEnd()
	{
		// Clears the selection on the event thread when the drag ends.
		SwingUtilities.invokeLater(new ClearSelection(this));
	}

	@Override
	protected final ZoomableCanvas getCanvas()
	{
		return (ZoomableCanvas) viewportTool.getViewport().getView();
	}

	private ViewportDragTool(final EventDispatcher dispatcher,
		final PanningScrollPane drawingTool, final Point2 startPoint,
		final Point2 constraint, final double animationSpeed,
		final double startZoomFactor)
	{
		// The start point is converted to view coordinates before it is passed on.
		super(dispatcher, ((ZoomableCanvas) drawingTool.getViewport().getView())
			.canvasToView(startPoint), constraint, animationSpeed);

		zoomFactor = startZoomFactor;
		viewportTool = drawingTool;
	}

	PanningScrollPane viewportTool;

	Point2 currentPoint;

	private double zoomFactor;
}
