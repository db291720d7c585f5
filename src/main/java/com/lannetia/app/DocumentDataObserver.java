/*
 * Reacts to a document data request by dismissing the owner's inline editor with true, the same
 * flag Enter uses.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

final class DocumentDataObserver implements Observer {
  private InlineEditLifecycle owner;

  DocumentDataObserver(InlineEditLifecycle owner) {
    this.owner = owner;
  }

  @Override
  public final void onNotification(Notification notification) {
    InlineEditLifecycle lifecycle = owner;

    owner.editor.dismiss(true);
  }
}
