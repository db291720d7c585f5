/*
 * Undoable record of an edge removed from the graph's edge list, its source's out-list and its
 * target's in-list. It keeps all three positions so undo can restore each list's order.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class RemoveEdgeEdit extends AbstractUndoableEdit {
	RemoveEdgeEdit(GroupedGraph graph, Edge2 edge) {
		super();
		this.graph = graph;
		this.edge = edge;
		index = -1;
		outIndex = -1;
		inIndex = -1;
	}

	@Override
	public final String getPresentationName() {
		return "Remove Edge";
	}

	@Override
	public final void undo() {
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		super.undo();
		// Undo reinserts in the reverse of redo's removal order: target in-list first, graph list
		// last.
		edge.getTarget().insertInEdge(inIndex, edge);
		edge.getSource().insertOutEdge(outIndex, edge);
		graph.edges.insert(index, edge);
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
		// each removal must report the position recorded when the edit was made
		if (graph.edges.remove(edge) != index) {
			throw new RuntimeException("RemoveEdgeEdit redo: index mismatch");
		}
		if (edge.getSource().removeOutEdge(edge) != outIndex) {
			throw new RuntimeException("RemoveEdgeEdit redo: outIndex mismatch");
		}
		if (edge.getTarget().removeInEdge(edge) != inIndex) {
			throw new RuntimeException("RemoveEdgeEdit redo: inIndex mismatch");
		}
		if (graph.isTraceEnabled()) {
			graph.didRedo(this);
		}
	}

	@Override
	public final String toString() {
		return "[" + getClass().getSimpleName() + " edge:" + edge +
			" index:" + index +
			" outIndex:" + outIndex +
			" inIndex:" + inIndex + "]";
	}

	private GroupedGraph graph;
	/**
	 * Start at -1 from the constructor and must hold the real positions before redo, or its checks
	 * throw.
	 */
	int index;
	int outIndex, inIndex;
	private Edge2 edge;
}
