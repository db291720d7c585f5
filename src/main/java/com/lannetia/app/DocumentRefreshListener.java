/*
 * Observer that, on any notification, asks its FLDocument to lay out if needed; the notification's
 * contents are not read.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

final class DocumentRefreshListener implements Observer {
  private FLDocument document;

  DocumentRefreshListener(final FLDocument document) {
    this.document = document;
  } // DocumentRefreshListener

  @Override
  public final void onNotification(final Notification notification) {
    document.layoutIfNeeded();
  } // onNotification

} // DocumentRefreshListener
