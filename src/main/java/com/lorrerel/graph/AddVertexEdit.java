/*
 * Undoable record of a vertex added to a GroupedGraph: undo removes it from the graph's vertices
 * list and redo adds it back, with no position or edges recorded.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class AddVertexEdit extends AbstractUndoableEdit {
	AddVertexEdit(GroupedGraph graph, Vertex vertex) {
		super();
		this.graph = graph;
		this.vertex = vertex;
	}

	@Override
	public final String getPresentationName() {
		return "Add Vertex";
	}

	@Override
	public final void undo() {
		if (graph.isTraceEnabled()) {
			graph.willUndo(this);
		}
		super.undo();
		graph.vertices.remove(vertex);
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
		// Redo uses add rather than insert, so the vertex goes wherever add places it, not
		// necessarily where it stood before undo.
		graph.vertices.add(vertex);
		if (graph.isTraceEnabled()) {
			graph.didRedo(this);
		}
	}

	@Override
	public final String toString() {
		return "[" + getClass().getSimpleName() + " vertex:" + vertex + "]";
	}

	private GroupedGraph graph;
	private Vertex vertex;
}
