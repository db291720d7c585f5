/*
 * Scrolls a ZoomableCanvas for as long as the mouse is held down. A press records the start point
 * in canvas coordinates, zeroes the velocity and starts a worker thread running run(). On each
 * frame that loop scales the latest velocity and has a MotionStep scroll the canvas on the event
 * dispatch thread. Subclasses feed motion in through setVelocity and react in onRelease, and a
 * release ends the loop by clearing dragging.
 */
package unnamed;

import com.lorrerel.graphics.FrameRate;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

// =========================================================================
public abstract class AnimatedDrag extends InputAdapter implements Runnable
{
	/**
	 * Package-private because MotionStep reaches this field directly.
	 */
	ZoomableCanvas canvas;

	private Point2i startPoint;

	private Point2i currentPoint;

	private Vector2D velocity;

	private boolean dragging = true;

	private boolean stopped = false;

	// --------------------------------------------------------------------------
	AnimatedDrag(ZoomableCanvas canvas)
	{
		super();
		this.canvas = canvas;
	}

	// --------------------------------------------------------------------------
	public final ZoomableCanvas getCanvas()
	{
		return canvas;
	}

	// --------------------------------------------------------------------------
	public final Point2i getStartPoint()
	{
		return startPoint;
	}

	// --------------------------------------------------------------------------
	public final Point2i getCurrentPoint()
	{
		return currentPoint;
	}

	// --------------------------------------------------------------------------
	public final void setVelocity(Vector2D velocity)
	{
		this.velocity = velocity;
	}

	// --------------------------------------------------------------------------
	public void mousePressed(MouseEvent e)
	{
		Point awtPoint = e.getPoint();
		// currentPoint keeps view coordinates, while startPoint is converted to canvas
		// coordinates.
		currentPoint = new Point2i(awtPoint);
		startPoint = canvas.viewToCanvasPoint(awtPoint);
		dragging = true;
		velocity = Vector2D.ZERO;

		// Each press gets a new daemon thread, so a running loop does not keep the JVM alive.
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	// --------------------------------------------------------------------------
	public final void mouseReleased(MouseEvent e)
	{
		dragging = false;
		onRelease();
	}

	// --------------------------------------------------------------------------
	protected abstract void onRelease();

	// --------------------------------------------------------------------------
	public void run()
	{
		Vector2D vel = velocity;

		// invokeAndWait throws an Error when called from the event dispatch thread.
		assert(!SwingUtilities.isEventDispatchThread()) : "Animating a JScrollPane must be done on a separate thread.";

		FrameRate frameRate = new FrameRate(15.0);

		while (dragging)
		{
		  double pixelsPerSecond = frameRate.currentFps();

		  frameRate.reset();

			Vector2D delta = vel.scale(pixelsPerSecond);

			// A zero delta skips the call to the event dispatch thread entirely.
			if (!delta.equals(Vector2D.ZERO))
			{

				double fraction = 1.0;
				MotionStep motionStep = new MotionStep(this, delta, fraction);

				try
				{
					// Blocks this thread until the scroll has been applied, so only one step from
					// this loop is pending at a time.
					SwingUtilities.invokeAndWait(motionStep);
				}
				catch (InterruptedException e)
				{
				}
				catch (InvocationTargetException e)
				{
					e.getTargetException().printStackTrace();
				}
			}
			frameRate.waitForNextFrame();

			// Re-read every frame, so a setVelocity call takes effect on the next iteration.
			vel = velocity;
		}
	}

}
