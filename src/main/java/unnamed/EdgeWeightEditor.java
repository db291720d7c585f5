/*
 * Drag interaction that turns the rotation of a weight dial into the weight of the dial's edge. It
 * passes -1.0, 1.0 and 0.05 to RotateTask with the dial's unscaled base rect. onStart selects the
 * edge and opens a named overlay, applyAngle stores each value through setEdgeWeight, and refresh
 * repaints the base rect. onEnd clears the overlay, while onCancel commits it and posts the
 * edge-weight notification.
 */
package unnamed;

import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphParseException;
import com.lannetia.app.FLRes;

final class EdgeWeightEditor extends RotateTask {
  private Runnable changeNotifier = new EdgeWeightChangedNotifier(this);
  final WeightDialShape owner;

  public EdgeWeightEditor(WeightDialShape host, EventDispatcher dispatcher, Point2 point, int mode) {
    super(dispatcher, point, mode, host.dial, host.panel.unscaleRect(host.getBaseRect()), -1.0D, 1.0D, 0.05D);
    this.owner = host;
  }

  @Override
  protected final void onStart() {
    // The dial draws an EdgeKey, and its id names the edge being edited; applyAngle reads it again
    // on every update.
    ElementId element = ((EdgeKey)owner.getDrawing()).getId();
    owner.document.setSelectionTo(element);

    try {
      this.owner.document.setOverlay(element, FLRes.INSTANCE.getString("fl.edit.edge.weight"));
    } catch (GraphParseException e) {
      e.printStackTrace();
    }

  }

  @Override
  protected final void refresh() {
    this.owner.panel.repaint(this.owner.getBaseRect().toRectangle2D().getBounds());
  }

  @Override
  protected final void applyAngle(double value) {
    try {
      ElementId element = ((EdgeKey)owner.getDrawing()).getId();
      this.owner.document.setEdgeWeight(element, value);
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
