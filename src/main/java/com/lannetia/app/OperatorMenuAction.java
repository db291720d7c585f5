/*
 * Sets the document's junctor operator to the one carried by the event source, which must be an
 * OperatorMenuItem or the cast throws. OperatorInsertAction instead inserts junctors on the
 * selected edges.
 */
package com.lannetia.app;

import com.lannetia.logicgraph.operator.OperatorMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OperatorMenuAction implements ActionListener {
  private FLDocument document;

  OperatorMenuAction(final FLDocument document) {
    this.document = document;
  } // OperatorMenuAction

  @Override
  public final void actionPerformed(final ActionEvent action) {
    final OperatorMenuItem source = (OperatorMenuItem) action.getSource();
    document.setJunctorOperator(source.getOperator());
  } // actionPerformed

} // OperatorMenuAction
