package com.lannetia.app;

import com.lannetia.logicgraph.operator.OperatorMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OperatorInsertAction implements ActionListener {
  private FLDocument document;

  OperatorInsertAction(final FLDocument document) {
    this.document = document;
  } // OperatorInsertAction

  @Override
  public final void actionPerformed(final ActionEvent event) {
    // The source must be an OperatorMenuItem, or the cast throws; its operator becomes the
    // document's junctor operator.
    final OperatorMenuItem source = (OperatorMenuItem) (event.getSource());
    document.setJunctorOperator(source.getOperator());
  } // actionPerformed

} // OperatorInsertAction
