/*
 * Opens a URL received at startup on the event thread, wrapping a single queueOpen between
 * initPendingFiles and flushPendingFiles.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;

final class OpenUrlTask implements Runnable {
  private String url;

  OpenUrlTask(UrlCallbackListener urlCallbackListener, String url) {
    this.url = url;
  }

  @Override
  public final void run() {
    AbstractApplication application = AbstractApplication.getInstance();

    application.initPendingFiles();
    application.queueOpen(this.url);
    application.flushPendingFiles();
  }
}
