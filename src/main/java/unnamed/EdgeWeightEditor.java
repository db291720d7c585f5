package unnamed;

import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphParseException;
import com.lannetia.app.FLRes;

/**
 * Drags an edge's weight through RotateTask within -1 to 1 in steps of 0.05, writing each step to
 * the graph inside one edit.
 */
final class EdgeWeightEditor extends RotateTask {
  private Runnable changeNotifier = new EdgeWeightChangedNotifier(this);
  final EdgeWeightHost owner;

  public EdgeWeightEditor(EdgeWeightHost host, EventDispatcher dispatcher, Point2 point, int mode) {
    super(dispatcher, point, mode, host.dispatcher, host.factory.toView(host.weightBounds()), -1.0D, 1.0D, 0.05D);
    this.owner = host;
  }

  @Override
  protected final void onStart() {
    // The model must be an EdgeKey; the edit is keyed by its element id.
    ElementId element = ((EdgeKey)owner.getModel()).getId();
    owner.graph.prepareEdit(element);

    try {
      // A parse failure is only printed, so the drag goes on without an open edit.
      this.owner.graph.beginEdit(element, FLRes.INSTANCE.getString("fl.edit.edge.weight"));
    } catch (GraphParseException e) {
      GraphParseException cause = e;
      e.printStackTrace();
    }

  }

  @Override
  protected final void refresh() {
    this.owner.factory.repaint(this.owner.weightRepaintArea());
  }

  @Override
  protected final void applyAngle(double value) {
    try {
      ElementId element = ((EdgeKey)owner.getModel()).getId();
      // Called for every step of the drag, so each value is written straight to the graph.
      this.owner.graph.setEdgeWeight(element, value);
    } catch (GraphParseException e) {
      GraphParseException cause = e;
      e.printStackTrace();
    }

  }

  @Override
  protected final void onEnd() {
    try {
      this.owner.graph.endEdit();
    } catch (GraphParseException e) {
      GraphParseException cause = e;
      e.printStackTrace();
    }

  }

  @Override
  protected final void onCancel() {
    try {
      // Commits with the notifier and then runs it once more itself, so observers get
      // EDGE_WEIGHT_CHANGED at least once.
      this.owner.graph.commitEdit(this.changeNotifier);
      this.changeNotifier.run();
    } catch (GraphParseException e) {
      GraphParseException cause = e;
      e.printStackTrace();
    }

  }
}
