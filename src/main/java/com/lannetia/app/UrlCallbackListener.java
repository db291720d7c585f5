/*
 * Receives startup messages and, for any message longer than two characters, opens the text
 * between its first and last character as a URL on the event thread.
 */
package com.lannetia.app;

import javax.swing.SwingUtilities;

import unnamed.StartupListener;

final class UrlCallbackListener implements StartupListener {
  UrlCallbackListener(UrlHandlerPlatform urlHandlerPlatform) {
  }

  @Override
  public final void onMessage(String message) {
    if ((message != null) && (message.length() > 2)) {
      // drop the first and last character of the message
      String url = message.substring(1, message.length() - 1);

      SwingUtilities.invokeLater(new OpenUrlTask(this, url));
    }
  }
}
