package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Interactively provides click-drag input suitable for applying
 * to an animation via an {@link AnimationTask}.
 */
public abstract class AbstractDragTool extends AnimationTask {

	private PanningScrollPane	handle;
	private ZoomableCanvas		locator;

	private double threshold;
	private int steps;

	Point2i target;

	private Point2i startMarker;

	// - - -

	public AbstractDragTool(EventDispatcher dispatcher,
							PanningScrollPane handle,
							ZoomableCanvas locator,
							Point2 origin, Point2 cursor,
							double speed, double resistanceRadius, int maxResistance) {
		super(dispatcher, origin, cursor, speed);

		this.handle = handle;
		this.locator = locator;

		this.threshold = resistanceRadius;
		this.steps = maxResistance;
	}

	public AbstractDragTool(EventDispatcher dispatcher,
							PanningScrollPane handle,
							ZoomableCanvas locator,
							Point2 origin, Point2 cursor) {
		// Defaults: speed 15.0, resistance radius 2.0, maximum resistance 30.
		this(dispatcher, handle, locator, origin, cursor, 15.0, 2.0, 30);
	}

	// - - -

	@Override protected final ZoomableCanvas getCanvas() {
		return locator;
	}

	public final PanningScrollPane getHandle() {
		return handle;
	}

	// - - -

	@Override protected final boolean step() {

		/* INITIALIZE
		 *
		 *   -- Get the current event, if one is available
		 *   -- Get a reference to our workspace handle object
		 */
		AWTEvent e = getCurrentEvent(); RubberBand workspace = getWorkspace();

		/* PROCESS INPUT
		 */
		if (e != null) {

			// Consumes the event just read so the next step sees the following one.
			peekEvent();

			if (e instanceof MouseEvent) {
				MouseEvent m = (MouseEvent) e;

				/* TEST MOUSE RELEASES
				 *
				 *   -- If the event is a mouse-release, then we're
				 *      finished dragging.
				 */
				if (m.getID() == MouseEvent.MOUSE_RELEASED) {
					final Point2 releasePoint = new Point2(m.getPoint());

					// Waits for the end callbacks to finish before reporting completion, so the
					// workspace is cleared first.
					try { SwingUtilities.invokeAndWait(new EndTask(this, releasePoint	)); }
					catch (Exception x) {		 }

					/* Return true, saying we are finished. */
					return true;
				}

				/* PROCESS EVENTS
				 *
				 *   -- Remember the view point of the mouse
				 *   -- Convert it to a canvas point as our target
				 *   -- Use this value to extend the workspace bounds
				 */
				Point p = m.getPoint();

				// Keeps the raw view point for listeners; the target below is the same point in
				// canvas coordinates.
				this.startMarker = new Point2i(p);
				this.target = this.locator
						.viewToCanvasPoint(p);

				// Grows the workspace to include the new target, using the maximum resistance
				// value.
				workspace.extendBounds(this.target, this.steps);
			}
		}

		/* UPDATE END POINT
		 *
		 *   -- Once there is a target, update the workspace end point
		 *      on the event dispatch thread.
		 */
		if (this.target != null) {
			// Passes the last view-space mouse point to listeners while the end point itself comes
			// from the canvas-space target.
			final Point2 viewPoint = this.startMarker.toPoint2();

			try { SwingUtilities.invokeAndWait(new UpdateTask(this, viewPoint)); }
			catch (Exception z)			 { }
		}

		/* SCROLL
		 */
		assert workspace != null;
		// Scroll offset is the workspace bounds times the resistance radius; bounds (3, -1) with
		// radius 2.0 gives (6.0, -2.0).
		final Vector2i bounds
				= workspace.getBounds();

		assert bounds != null;
		final Vector2D offset
			= bounds.toVector2D()
				.scale(this.threshold);

		/* Don't scroll if we have nothing; */
		if (!offset.equals(
				Vector2D.ZERO
			)	) {
			// Scrolling must be handed to the event dispatch thread
			assert !SwingUtilities.isEventDispatchThread();

			// Blocks until the scroll has been applied, so steps never queue up scrolls faster
			// than the dispatch thread handles them.
			try { SwingUtilities.invokeAndWait(new ScrollOffsetTask(this, offset, 1)); }
		    catch (InterruptedException	x) { }
		    catch (InvocationTargetException x) { x.getTargetException()
		    	.printStackTrace( ); }
		}

		return false;
	}

	// - - -

	@Override public final boolean isCancelled() {

		boolean wasCancelled;
		// On cancellation the rubber band is cleared and subclasses get onReset, every time this
		// is polled while cancelled.
		if ((  wasCancelled = super.isCancelled())) {

			/* CLEAR THE WORKSPACE
			 *
			 *   -- For our workspace, set the end point null
			 */
			getWorkspace()
					.setEndPoint(null);

			onReset(  );
		}	return wasCancelled;
	}

	// - - -

	protected abstract RubberBand getWorkspace();

	// - - -

	protected final void dispatchBegin(Point2 point) {
		try { SwingUtilities.invokeAndWait(new BeginTask(this, point)); }
		catch (Exception x) {		   }
	}

	// - - -

	public void onBegin(Point2 point) {
	}

	public void onUpdate(Point2 point) {
	}

	public void onEnd(Point2 point) {
	}

	public void onReset() {
	}

}
