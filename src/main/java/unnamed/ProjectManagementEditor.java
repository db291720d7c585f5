/*
 * Drag interaction that turns the rotation of a task's successor pin into the task's completion
 * value. It passes 0.0, 1.0 and 0.05 to RotateTask with the pin's unscaled bounds. onStart selects
 * the task and opens a named overlay, applyAngle stores each value as a boxed Double through
 * setEntityCompletion, and refresh repaints the pin area. onEnd clears the overlay, while onCancel
 * commits it and posts the project-management notification.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphParseException;
import com.lannetia.app.FLRes;

final class ProjectManagementEditor extends RotateTask {
  private Runnable changeNotifier = new ProjectManagementChangedNotifier(this);
  final TaskShape owner;

  public ProjectManagementEditor(TaskShape taskShape, EventDispatcher dispatcher, Point2 point, int mode) {
    super(dispatcher, point, mode, taskShape.successorPin, taskShape.viewTransform.unscaleRect(taskShape.successorBounds()), 0.0D, 1.0D, 0.05D);
    this.owner = taskShape;
  }

  @Override
  protected final void onStart() {
    // The drawing must be the task's ElementId.
    this.owner.document.setSelectionTo((ElementId)this.owner.getDrawing());

    try {
      // A GraphParseException is printed and swallowed, so the drag carries on without the
      // overlay.
      this.owner.document.setOverlay((ElementId)this.owner.getDrawing(), FLRes.INSTANCE.getString("fl.edit.completion"));
    } catch (GraphParseException e) {
      e.printStackTrace();
    }

  }

  @Override
  protected final void refresh() {
    this.owner.viewTransform.repaint(this.owner.successorBounds().toRectangle2D().getBounds());
  }

  @Override
  protected final void applyAngle(double value) {
    try {
      this.owner.document.setEntityCompletion((ElementId)this.owner.getDrawing(), Double.valueOf(value));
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
      this.changeNotifier.run();
    } catch (GraphParseException e) {
      e.printStackTrace();
    }

  }
}
