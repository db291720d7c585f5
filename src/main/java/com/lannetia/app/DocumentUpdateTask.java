package com.lannetia.app;

/**
 * Runnable that runs the document's pending layout each time it runs.
 */
final class DocumentUpdateTask implements Runnable {
  private FLDocument document;

  DocumentUpdateTask(final FLDocument document) {
    this.document = document;
  } // DocumentUpdateTask

  @Override
  public final void run() {
    document.doLayout(false);

  } // run

} // DocumentUpdateTask
