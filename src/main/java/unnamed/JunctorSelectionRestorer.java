/*
 * Run later on the event thread, it sets the listener's box back to the inspector's junctorIndex.
 */
package unnamed;

final class JunctorSelectionRestorer implements Runnable {
  private JunctorSelectionListener listener;
  JunctorSelectionRestorer(JunctorSelectionListener listener) {
    this.listener = listener;
  }

  public final void run() {
    listener.box.setSelectedIndex(listener.inspector.junctorIndex);
  }
}
