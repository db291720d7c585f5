/*
 * Hides edge weights on the document's current selection each time it fires; the event is ignored,
 * so any source may trigger it, as with DisableOptionAction.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableOptionMenuAction implements ActionListener {
  private FLDocument document;

  DisableOptionMenuAction(final FLDocument document) {
    this.document = document;
  } // DisableOptionMenuAction

  @Override
  public final void actionPerformed(final ActionEvent event) {
    document.setSelectionEdgeWeightsVisible(false);
  } // actionPerformed

} // DisableOptionMenuAction
