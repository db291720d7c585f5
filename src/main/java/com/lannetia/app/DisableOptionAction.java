/*
 * Hides edge weights on the document's current selection each time it fires, ignoring the event;
 * DisableOptionMenuAction makes the identical call, and EnableOptionAction reverses it.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableOptionAction implements ActionListener {
  private FLDocument document;

  DisableOptionAction(final FLDocument document) {
    this.document = document;
  } // DisableOptionAction

  @Override
  public final void actionPerformed(final ActionEvent event) {
    document.setSelectionEdgeWeightsVisible(false);
  } // actionPerformed

} // DisableOptionAction
