/*
 * Shows edge weights on the document's current selection each time it fires, ignoring the event;
 * it is the counterpart of DisableOptionAction.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableOptionAction implements ActionListener {
  private FLDocument document;

  EnableOptionAction(final FLDocument document) {
    this.document = document;
  } // EnableOptionAction

  @Override
  public final void actionPerformed(final ActionEvent action) {
    document.setSelectionEdgeWeightsVisible(true);
  } // actionPerformed

} // EnableOptionAction
