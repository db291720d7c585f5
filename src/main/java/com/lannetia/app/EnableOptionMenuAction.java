/*
 * Shows edge weights on the document's current selection each time it fires; the event is ignored,
 * which makes it interchangeable with EnableOptionAction.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableOptionMenuAction implements ActionListener {
  private FLDocument document;

  EnableOptionMenuAction(final FLDocument document) {
    this.document = document;
  } // EnableOptionMenuAction

  @Override
  public final void actionPerformed(final ActionEvent event) {
    document.setSelectionEdgeWeightsVisible(true);
  } // actionPerformed

} // EnableOptionMenuAction
