/*
 * Grows the inline editor popup to fit its text when the pane's preferred height exceeds its
 * current height.
 */
package com.lannetia.app;

final class PaneResizeTask implements Runnable {
  private PaneResizeListener listener;

  PaneResizeTask(PaneResizeListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    double prefHeight = InlineEditor.getPreferredHeight(listener.pane);

    // Only grows: a pane 60 high with preferred 74.6 becomes 75 and the popup is relaid out;
    // deleting text later leaves it at 75.
    if (prefHeight > listener.pane.getHeight()) {
      listener.bounds.setSize(listener.bounds.width, (int) Math.round(prefHeight));
      listener.editor.layoutBounds(listener.bounds);
      listener.pane.setSize(listener.bounds.width, listener.bounds.height);
    }
  }
}
