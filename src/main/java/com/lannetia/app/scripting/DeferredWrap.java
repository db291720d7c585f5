/*
 * Finishes a closed scripting document on a later run: removes the document's observers, then
 * closes its view.
 */
package com.lannetia.app.scripting;

class DeferredWrap implements Runnable {
  final Document owner;

  DeferredWrap(final Document dd) {
    owner = dd;
  }

  @Override
  public void run() {
    owner.document.removeObservers();
    owner.document.getView().getView().tryClose(false);
  }
}
