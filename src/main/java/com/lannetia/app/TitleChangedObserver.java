/*
 * When a title or annotation changes and the document label no longer matches the text the edit
 * started from, closes the editor with false and reopens editing on that element.
 */
package com.lannetia.app;

import com.lorrerel.WeightedChooser;

import unnamed.Notification;
import unnamed.Observer;

final class TitleChangedObserver implements Observer {
  private InlineEditLifecycle owner;

  TitleChangedObserver(InlineEditLifecycle owner) {
    this.owner = owner;
  }

  @Override
  public final void onNotification(Notification notification) {
    String docLabel = owner.document.getLabel(owner.element);

    if (WeightedChooser.notEqual(owner.originalText, docLabel)) {
      owner.editor.dismiss(false);
      owner.documentWindow.editElement(owner.element);
    }
  }
}
