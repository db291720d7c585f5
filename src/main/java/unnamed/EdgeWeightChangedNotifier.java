/*
 * Runnable that posts an EDGE_WEIGHT_CHANGED notification for the editor's document through the
 * shared NotificationCenter.
 */
package unnamed;

final class EdgeWeightChangedNotifier implements Runnable {
  private EdgeWeightEditor editor;

  EdgeWeightChangedNotifier(EdgeWeightEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void run() {
    NotificationCenter.getInstance().deliver(new Notification("EDGE_WEIGHT_CHANGED", editor.owner.document));
  }
}
