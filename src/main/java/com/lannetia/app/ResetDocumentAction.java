/*
 * Observer that resets its FLDocument on every notification by passing null to resetDocument; what
 * the notification carries is ignored.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

final class ResetDocumentAction implements Observer {
  private FLDocument document;

  ResetDocumentAction(final FLDocument document) {
    this.document = document;
  } // ResetDocumentAction

  @Override
  public final void onNotification(final Notification notification) {
    document.resetDocument(null);
  } // onNotification

} // ResetDocumentAction
