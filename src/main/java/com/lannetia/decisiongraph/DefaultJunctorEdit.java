/*
 * Undoable record of a change to a decision graph family's default reverse vertex operator,
 * holding the old and the new operator.
 */
package com.lannetia.decisiongraph;

import com.lannetia.logicgraph.operator.VertexOperator;

import javax.swing.undo.AbstractUndoableEdit;

final class DefaultJunctorEdit extends AbstractUndoableEdit {

	private DecisionGraph decisionGraph;
	private VertexOperator oldOperator;
	private VertexOperator newOperator;
	  
  public DefaultJunctorEdit(DecisionGraph decisionGraph, VertexOperator oldOperator, VertexOperator newOperator) {
  	this.decisionGraph = decisionGraph;
  	this.oldOperator = oldOperator;
  	this.newOperator = newOperator;
  }
	
  @Override
  public final String getPresentationName() {
  	return this.getClass().getSimpleName();
  }
  
  @Override
  public final void undo() {
  	// super.undo throws if the edit cannot be undone, so the operator is swapped back only on a
  	// valid undo.
  	super.undo();
  	decisionGraph.getOperatorFamily().setReverseVertexOperator(oldOperator);
  }
  
  @Override
  public final void redo() {
  	super.redo();
  	decisionGraph.getOperatorFamily().setReverseVertexOperator(newOperator);
  }
  
}
