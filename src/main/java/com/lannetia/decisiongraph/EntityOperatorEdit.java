package com.lannetia.decisiongraph;

import com.lannetia.logicgraph.operator.VertexOperator;

import javax.swing.undo.AbstractUndoableEdit;

final class EntityOperatorEdit extends AbstractUndoableEdit {
  private VertexOperator undoOperator;
  private VertexOperator redoOperator;
  private DecisionGraph graph;

  public EntityOperatorEdit(final DecisionGraph graph, final VertexOperator undoOperator, final VertexOperator redoOperator) {
    super();
    this.graph = graph;
    this.undoOperator = undoOperator;
    this.redoOperator = redoOperator;
  }

  @Override
  public final String getPresentationName() {
    return getClass().getSimpleName();
  }
  
  @Override
  public final void undo() {
    // The base call runs first because it throws CannotUndoException when this edit cannot be
    // undone, which leaves the family's operator untouched.
    super.undo();
    graph.getOperatorFamily().setVertexOperator(undoOperator);
  }

  @Override
  public final void redo() {
    // The base call runs first for the same reason: if redo is not allowed, it throws before the
    // operator changes.
    super.redo();
    graph.getOperatorFamily().setVertexOperator(redoOperator);
  }
  
}
