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
    // The source must be an OperatorMenuItem, or the cast throws; a junctor with its operator is
    // inserted on each selected edge.
    final OperatorMenuItem source = (OperatorMenuItem) (event.getSource());
    document.insertJunctorOnSelectedEdges(source.getOperator());
  } // actionPerformed

} // OperatorInsertAction
