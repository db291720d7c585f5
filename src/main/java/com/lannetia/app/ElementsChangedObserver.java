/*
 * Dismisses the owner's inline editor with false when, after elements change, the edited element
 * no longer has a container in the document.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

final class ElementsChangedObserver implements Observer {
  private InlineEditLifecycle owner;

  ElementsChangedObserver(InlineEditLifecycle owner) {
    this.owner = owner;
  }

  @Override
  public final void onNotification(Notification notification) {
    if (owner.document.getContainerFor(owner.element) == null)
      owner.editor.dismiss(false);
  }
}
