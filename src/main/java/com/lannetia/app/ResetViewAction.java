/*
 * Observer that resets the document's view on every notification by calling resetView with null;
 * the notification's contents are never read.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

final class ResetViewAction implements Observer {
  private FLDocument document;

  ResetViewAction(final FLDocument document) {
    this.document = document;
  } // ResetViewAction

  @Override
  public final void onNotification(final Notification notification) {
    document.resetView(null);
  } // onNotification

} // ResetViewAction
