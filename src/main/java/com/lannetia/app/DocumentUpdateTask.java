package com.lannetia.app;

/**
 * Runnable that takes a snapshot of the document each time it runs.
 */
final class DocumentUpdateTask implements Runnable {
  private FLDocument document;

  DocumentUpdateTask(final FLDocument document) {
    this.document = document;
  } // DocumentUpdateTask

  @Override
  public final void run() {
    document.snapshot();
  } // run

} // DocumentUpdateTask
