/*
 * Shows edge annotations on the document's current selection each time it fires, ignoring the
 * event; DisableToolAction hides them again.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableToolAction implements ActionListener {
  private FLDocument document;

  EnableToolAction(final FLDocument document) {
    this.document = document;
  } // EnableToolAction

  @Override
  public final void actionPerformed(final ActionEvent event) {
    document.setSelectionEdgeAnnotationsVisible(true);
  } // actionPerformed

} // EnableToolAction
