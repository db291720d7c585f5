/*
 * Copies the amount from the firing DoubleSetting into the edge weight of the document's
 * selection; any other event source fails the cast. It behaves the same as OperatorChooserAction.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OperatorSelectAction implements ActionListener {
  private FLDocument document;

  OperatorSelectAction(final FLDocument document) {
    this.document = document;
  } // OperatorSelectAction

  @Override
  public final void actionPerformed(final ActionEvent action) {
    final DoubleSetting source = (DoubleSetting) action.getSource();
    document.setSelectionEdgeWeight(source.getAmount());
  } // actionPerformed

} // OperatorSelectAction
