/*
 * Runs a stepped animation on a worker thread. execute stores the task in the static current
 * field, installs the shared Escape filter on the dispatcher, then calls onStart. It next calls
 * step repeatedly under a FrameRate built with 15.0, then calls onEnd. Subclasses supply step,
 * which returns true when finished, and getCanvas. animateTo must run on the event dispatch thread
 * and moves the canvas view position by the given offset.
 */
package unnamed;

import javax.swing.SwingUtilities;

import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.EventFilter;

public abstract class AnimationTask extends InteractionTask {
  private final Point2 start;
  private final Point2 end;
  /**
   * Read by EscapeKeyFilter to find the task to cancel. It is non-null only while execute is
   * running, and being a single field it addresses one animation at a time.
   */
  static AnimationTask current;
  private static final EventFilter escapeFilter = new EscapeKeyFilter();

  public AnimationTask(EventDispatcher context, Point2 start, Point2 end, double duration) {
    super(context);
    this.start = start;
    this.end = end;
  }

  public final Point2 getStart() {
    return this.start;
  }

  public final Point2 getEnd() {
    return this.end;
  }

  @Override
  public final void execute() {
    assert !SwingUtilities.isEventDispatchThread() : "Animating a JScrollPane must be done on a separate thread.";

    current = this;
    // While this filter is installed, every key event is dropped before it reaches the queue, and
    // an Escape press cancels this task.
    this.getContext().setEventFilter(escapeFilter);
    this.onStart();
    FrameRate frameRate = new FrameRate(15.0);

    boolean done;
    do {
      // reset comes before step and waitForNextFrame after it, so each loop pass is one frame of
      // the FrameRate.
      frameRate.reset();
      done = this.step();
      frameRate.waitForNextFrame();
    } while (!this.isCancelled() && !done);

    this.onEnd();
    // The filter is cleared only after onEnd, so an Escape press during onEnd is still swallowed.
    // Clearing it restores normal key delivery.
    this.getContext().setEventFilter(null);
    current = null;
  }

  protected void onStart() {
  }

  protected void onEnd() {
  }

  protected abstract boolean step();

  protected final void animateTo(Vector2D scaledViewPos) {
    assert SwingUtilities.isEventDispatchThread();

    ZoomableCanvas canvas = this.getCanvas();
    Vector2D unscaledViewPos = scaledViewPos.scale(1.0);
    // scrollTo takes whole pixels, so the offset is converted to an integer vector first.
    Vector2i offset = unscaledViewPos.toVector2i();
    canvas.scrollTo(offset);
  }

  protected abstract ZoomableCanvas getCanvas();
}
