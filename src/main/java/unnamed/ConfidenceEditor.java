/*
 * Drag interaction that turns the rotation of a task's predecessor pin into the task's confidence
 * value. It passes 0.0, 1.0 and 0.05 to RotateTask along with the pin's unscaled bounds. onStart
 * selects the task and opens a named overlay on the document, applyAngle writes each value as a
 * FuzzyBoolean, and refresh repaints the pin area. onEnd clears the overlay, while onCancel
 * commits it and posts the confidence notification.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphParseException;
import com.lannetia.app.FLRes;

final class ConfidenceEditor extends RotateTask {
  private Runnable changeNotifier = new ConfidenceChangedNotifier(this);
  final TaskShape owner;

  public ConfidenceEditor(TaskShape taskShape, EventDispatcher dispatcher, Point2 point, int mode) {
    super(dispatcher, point, mode, taskShape.predecessorPin, taskShape.viewTransform.unscaleRect(taskShape.predecessorBounds()), 0.0D, 1.0D, 0.05D);
    this.owner = taskShape;
  }

  @Override
  protected final void onStart() {
    // The drawing must be the task's ElementId.
    this.owner.document.setSelectionTo((ElementId)this.owner.getDrawing());

    try {
      // A GraphParseException is printed and swallowed, so the drag carries on without the
      // overlay.
      this.owner.document.setOverlay((ElementId)this.owner.getDrawing(), FLRes.INSTANCE.getString("fl.edit.confidence"));
    } catch (GraphParseException e) {
      e.printStackTrace();
    }

  }

  @Override
  protected final void refresh() {
    this.owner.viewTransform.repaint(this.owner.predecessorBounds().toRectangle2D().getBounds());
  }

  @Override
  protected final void applyAngle(double value) {
    FuzzyBoolean confidence = FuzzyBoolean.of(value);

    try {
      this.owner.document.setConfidence((ElementId)this.owner.getDrawing(), confidence);
    } catch (GraphParseException e) {
      e.printStackTrace();
    }

  }

  @Override
  protected final void onEnd() {
    try {
      this.owner.document.clearOverlay();
    } catch (GraphParseException e) {
      e.printStackTrace();
    }

  }

  @Override
  protected final void onCancel() {
    try {
      this.owner.document.commitOverlay(this.changeNotifier);
      // The notifier is handed to commitOverlay and is also run here, so the notification goes out
      // from this method itself.
      this.changeNotifier.run();
    } catch (GraphParseException e) {
      e.printStackTrace();
    }

  }
}
