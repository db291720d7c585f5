/*
 * Run later on the event thread, it sets the listener's box back to the inspector's entityIndex.
 */
package unnamed;

final class SelectionRestorer implements Runnable {
  private OperatorSelectionListener listener;
  SelectionRestorer(OperatorSelectionListener listener) {
    this.listener = listener;
  }

  public final void run() {
    listener.box.setSelectedIndex(listener.inspector.entityIndex);
  }
}
