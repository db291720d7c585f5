/*
 * Runnable that posts a CONFIDENCE_CHANGED notification for the editor's task document through the
 * shared NotificationCenter.
 */
package unnamed;

final class ConfidenceChangedNotifier implements Runnable {
  private ConfidenceEditor editor;

  ConfidenceChangedNotifier(ConfidenceEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void run() {
    NotificationCenter.getInstance().deliver(new Notification("CONFIDENCE_CHANGED", editor.owner.document));
  }
}
