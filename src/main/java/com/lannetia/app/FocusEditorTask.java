/*
 * Returns keyboard focus to the document's canvas; queued on the event thread when the inline
 * editor stops.
 */
package com.lannetia.app;

final class FocusEditorTask implements Runnable {
  private InlineEditLifecycle owner;

  FocusEditorTask(InlineEditLifecycle owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.documentWindow.getCanvas().requestFocusInWindow();
  }
}
