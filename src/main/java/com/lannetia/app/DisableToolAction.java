/*
 * Hides edge annotations, not weights, on the document's current selection each time it fires;
 * EnableToolAction makes the matching call with true.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableToolAction implements ActionListener {
  private FLDocument document;

  DisableToolAction(final FLDocument document) {
    this.document = document;
  } // DisableToolAction

  @Override
  public final void actionPerformed(final ActionEvent event) {
    document.setSelectionEdgeAnnotationsVisible(false);
  } // actionPerformed

} // DisableToolAction
