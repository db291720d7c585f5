/*
 * Sets the edge weight of the document's current selection to the amount held by the event source,
 * which must be a DoubleSetting or the cast throws. OperatorSelectAction does the same.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OperatorChooserAction implements ActionListener {
  private FLDocument document;

  OperatorChooserAction(final FLDocument document) {
    this.document = document;
  } // OperatorChooserAction

  @Override
  public final void actionPerformed(final ActionEvent action) {
    final DoubleSetting source = (DoubleSetting) action.getSource();
    document.setSelectionEdgeWeight(source.getAmount());
  } // actionPerformed

} // OperatorChooserAction
