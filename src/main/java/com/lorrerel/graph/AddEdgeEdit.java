package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable insertion of an edge; undo unlinks it from both endpoints and from the graph's edge
 * list, redo links it back. Redo appends rather than restoring a position.
 */
final class AddEdgeEdit extends AbstractUndoableEdit {
	AddEdgeEdit(GroupedGraph graph, Edge2 edge) {
		super();
		this.graph = graph;
		this.edge = edge;
	}

	@Override
	public final String getPresentationName() {
		return "Add Edge";
	}

	@Override
	public final void undo() {
		// The same isTraceEnabled test brackets every step here and in the other edits, so the pre and
		// post calls come in pairs.
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		// super.undo() throws CannotUndoException when the edit cannot be undone, so the graph is
		// left untouched in that case.
		super.undo();
		edge.getSource().removeOutEdge(edge);
		edge.getTarget().removeInEdge(edge);
		graph.edges.remove(edge);
		if (graph.isTraceEnabled()) {
			graph.didUndo(this);
		}
	}

	@Override
	public final void redo() {
		if (graph.isTraceEnabled()) {
			graph.willRedo(this);
		}
		super.redo();
		edge.getSource().addOutEdge(edge);
		edge.getTarget().addInEdge(edge);
		graph.edges.add(edge);
		if (graph.isTraceEnabled()) {
			graph.didRedo(this);
		}
	}

	@Override
	public final String toString() {
		return "[" + getClass().getSimpleName() + " edge:" + edge + "]";
	}

	private GroupedGraph graph;
	private Edge2 edge;
}
